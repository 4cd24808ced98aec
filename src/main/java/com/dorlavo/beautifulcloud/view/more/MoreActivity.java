/*
 * Runs the "more" settings screen. It shows the login state, the profile name, id and avatar, the
 * app version and the image cache size, and it lets the user toggle two server-side message
 * switches, call support, clear caches, check for updates, share and log out. Each resume sends
 * three requests through PortBusiness, and their callbacks fill the data and cantactData fields
 * before views are updated. onCreate must set res and run initView before initData, because
 * initData reads res and tv_version.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrito.youtui.YouTui;
import cn.pelrito.youtui.YouTuiAcceptor;
import cn.pelrito.youtui.YouTuiViewType;
import cn.com.dorlavo.anaf.control.FrameWorkInit;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.inject.SuperInjectFactory;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.download.utils.AppConstants;
import com.dorlavo.beautifulcloud.download.utils.DBHelper;
import com.dorlavo.beautifulcloud.download.utils.StorageUtils;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.IOnResume;

import java.io.File;

import org.json.JSONObject;

/**
 * 更多页面
 */
public class MoreActivity extends BaseActivity implements IOnResume
{
	/** 查询开关状态 */
	private final static int PULL_FIND = -1;
	/** 警告 */
	private final static int PULL_WARN = 1;
	/**
	 * Toggle type sent for the push-message switch (rel_beautifun_pushmsg), while PULL_WARN is
	 * sent for the warning switch and PULL_FIND only queries both states.
	 */
	private final static int PULL_BEAUTI = 0;
	private TextView tv_version;
	private ImageView iv_image;
	private TextView tv_beautifun_clear;
	private TextView tv_name;
	private TextView tv_id;
	private Button btn_removelogin;
	ImageView title_left_btn;
	private Resources res;
	/**
	 * Last successful "Cantact" response; it stays null until one arrives, and rel_call reads the
	 * support number from its key "a".
	 */
	private JSONObject cantactData;
	/**
	 * Last successful "PeopleInfo" response; setPeopleInfoData reads the profile from its nested
	 * object "a".
	 */
	private JSONObject data;
	private String updateContent = "";// 升级提示更新的详细内容
	private String updateLink = ""; // 升级提示更新的链接
	/**
	 * Loads the avatar URL into iv_image's background in setPeopleInfoData.
	 */
	ListImgPool listImgPool = new ListImgPool();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.activity_more );
		// res must be assigned before initData and the click handlers use it.
		res = getResources();
	    YouTuiAcceptor.init(this);//添加点推
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_id = (TextView)findViewById(R.id.tv_id);
		tv_version = (TextView)findViewById(R.id.tv_version);
		iv_image = (ImageView)findViewById(R.id.iv_image);
		title_left_btn = (ImageView)findViewById(R.id.title_left_btn);
		
		findViewById(R.id.rel_beautifun_pushmsg).setOnClickListener(this);
		findViewById(R.id.rel_beautifun_warn).setOnClickListener(this);
		findViewById(R.id.rel_tuisong).setOnClickListener(this);
		findViewById(R.id.rel_peopleinfo).setOnClickListener(this);
		findViewById(R.id.rel_call).setOnClickListener(this);
		findViewById(R.id.rel_clear).setOnClickListener(this);
		findViewById(R.id.rel_checkupdata).setOnClickListener(this);
		findViewById(R.id.rel_share).setOnClickListener(this);
		btn_removelogin = (Button)findViewById(R.id.btn_removelogin);
		btn_removelogin.setOnClickListener(this);
		title_left_btn.setOnClickListener(this);
	}
	private void initData(){

		// The version name is appended to the localized label prefix.
		tv_version.setText(res.getString(R.string.tv_version) + LocalBusiness.getAppVersionName(MyApplication.instance));
		// This view is looked up here rather than in initView, and the cache-clear callback in
		// onClick relies on it already being set.
		tv_beautifun_clear = (TextView)findViewById(R.id.tv_beautifun_clear);
		String tmpCache = FrameWorkInit.getImgCacheSizeFormat(FrameWorkInit.getImgCacheSize());
		StringBuilder builder = new StringBuilder(tmpCache);
		// Removes the three characters just before the last one, keeping the first length-4
		// characters plus the final character, so a 7-character "abcdefg" becomes "abcg". The
		// formatted string must have at least four characters for this delete.
		builder.delete(tmpCache.length() - 4, tmpCache.length() - 1);
		tmpCache = builder.toString();
		// A 4-character input leaves a single character, so "0" is prefixed to keep at least two.
		if (builder.length() == 1){
			tmpCache = "0" + builder.toString();
		}
		tv_beautifun_clear.setText(String.format(res.getString(R.string.tv_beautifun_clear),tmpCache));

	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the visibility of the login-dependent views switches here; the logged-out branch
		// also resets the avatar to the default drawable.
		if(LocalBusiness.isLogin(this)){
			findViewById(R.id.tv_unlogin).setVisibility(View.GONE);
			findViewById(R.id.tv_name).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_id).setVisibility(View.VISIBLE);
			btn_removelogin.setEnabled(true);
			btn_removelogin.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_name).setVisibility(View.GONE);
			findViewById(R.id.tv_id).setVisibility(View.GONE);
			findViewById(R.id.tv_unlogin).setVisibility(View.VISIBLE);
			iv_image.setBackgroundResource(R.drawable.yun_photo3_);
			btn_removelogin.setVisibility(View.GONE);
		}
		// These requests are sent whether or not the user is logged in, and they are sent again
		// every time the screen resumes or iOnResume is called.
		sendRequest("PeopleInfo");
		sendRequest("Cantact");
		sendRequest3(PULL_FIND);
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest(String requestName)
	{
		// One handler serves both request names: "PeopleInfo" results go to data and any other
		// name goes to cantactData. Errors and cancels are ignored, so the previous values remain
		// shown.
		RequestEntity reqEty = new RequestEntity( requestName,
				new IBusinessHandle()
				{
					@Override
					public void onSucceed(String requestName, boolean cache, JSONObject data, Object session)
					{
						if ("PeopleInfo".equals(requestName)){
							MoreActivity.this.data = data;
						} else {
							cantactData = data;
						}
						setData(requestName);
					}

					@Override
					public void onCancel(String requestName,Object session)
					{
					}

					@Override
					public void onErrorResult(String requestName,
							String errorCode, String errorMsg, Object session)
					{
					}

				} );
		// "Cantact" is sent without credentials, and every other name carries the user id as "a"
		// and the token as "z".
		if (!"Cantact".equals(requestName)){
			MyBean param = reqEty.getRequestParam();
			param.put("a", LocalBusiness.getUserId());
			param.put("z", LocalBusiness.getUserToken());
		}
		PortBusiness.getInstance().startBusiness( reqEty, null );
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest2()
	{
		// The current version code is sent as "a". On success the dialog message is built as HTML:
		// the server version from "a", a line break, then the notes from "b", with the download
		// link taken from "c".
		final String versionCode = LocalBusiness.getAppVersionCode(MyApplication.instance);
		RequestEntity reqEty = new RequestEntity( "UpdateVersion",
				new IBusinessHandle()
				{
					@Override
					public void onSucceed(String rn, boolean cache, JSONObject data, Object session)
					{
						String curVersion = "版本号：" + data.optString("a") + "<br/>";
						updateContent = curVersion + data.optString("b");
						updateLink = data.optString("c");
						showDailog();
					}

					@Override
					public void onCancel(String rn,Object session)
					{
					}

					@Override
					public void onErrorResult(String rn, String errorCode,
							String errorMsg, Object session)
					{
						// Any error for this request is reported to the user as "no update", not
						// as a failure.
						if (rn.equals("UpdateVersion"))
						{
							AlertDialog.Builder alert = new AlertDialog.Builder(MoreActivity.this);
							alert.setMessage(getResources().getString(R.string.tv_no_update));
							alert.setPositiveButton(getString(R.string.tv_ok), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.dismiss();
								}
							});
							alert.show();
						}
					}

				} );
		MyBean param = reqEty.getRequestParam();
		param.putString("a", versionCode + "");
		PortBusiness.getInstance().startBusiness( reqEty, null );
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest3(final int pullType)
	{
		// pullType is sent as parameter "b" and also passed as the session, so the callback can
		// tell a query (PULL_FIND) from a toggle.
		RequestEntity reqEty = new RequestEntity( "MsgOpenOrClose",
				new IBusinessHandle()
				{
					@Override
					public void onSucceed(String rn, boolean cache, JSONObject data, Object session)
					{
						if ((Integer)session == PULL_FIND)
						{
							showMsgOnOFF(data);
						}
						else
						{
							// After a toggle, "a" equal to 1 means it failed; otherwise the
							// switches are queried again so the icons show the new state.
							if (data.optInt("a") == 1)
							{
								Util.myToast(MoreActivity.this, getResources().getString(R.string.tv_onoff_error));
							}
							else
							{
								sendRequest3(PULL_FIND);
							}
						}
					}

					@Override
					public void onCancel(String rn,Object session)
					{
					}

					@Override
					public void onErrorResult(String rn, String errorCode,
							String errorMsg, Object session)
					{
						// Errors on both queries and toggles show the same toast.
						Util.myToast(MoreActivity.this, getResources().getString(R.string.tv_onoff_error));
					}

				} );
		MyBean param = reqEty.getRequestParam();
		param.put("b", pullType);
		param.put("a", LocalBusiness.getUserId());
		param.put("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness( reqEty, pullType );
	}

	/**
	 * Only "PeopleInfo" updates views, and only once data is non-null; a "Cantact" response is
	 * just stored for rel_call.
	 */
	private void setData(String rn){
		if (data != null){
			if ("PeopleInfo".equals(rn)){
				setPeopleInfoData();
			}
		}
	}
	private void setPeopleInfoData(){
		// This local shadows the field and reads the profile object "a": "d" is the name, "e" the
		// id and "c" the avatar image URL.
		JSONObject data = this.data.optJSONObject("a");
		tv_name.setText(data.optString("d"));
		tv_id.setText(res.getString(R.string.tv_beautifun_id) + data.optString("e"));

		listImgPool.loadImage4BG(data.optString("c"), iv_image, 0);
	}

	@Override
	public void onClick(View v)
	{
		// BaseActivity's click handling runs first, before the screen-specific cases.
		super.onClick(v);
		switch(v.getId()){
		case R.id.rel_peopleinfo:
			if(!LocalBusiness.isLogin(this)){
				PageManage.toPageUnfinishSelf(PageDataKey.login);
			} else {
			PageManage.toPageUnfinishSelf(PageDataKey.PersonalInfo);
			}
			break;
		case R.id.rel_beautifun_pushmsg:
			// Both switch rows send logged-out users to the login page instead of sending a
			// toggle.
			if (!LocalBusiness.isLogin(this))
			{
				PageManage.toPageUnfinishSelf(PageDataKey.login);
				Toast.makeText(this, "请您先登录！", 100).show();
				break;
			} else {
				sendRequest3(PULL_BEAUTI);
				break;
			}
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.rel_tuisong:
			PageManage.toPageUnfinishSelf(PageDataKey.Activity_CheckMessage);
			break;
		case R.id.rel_beautifun_warn:
			if (!LocalBusiness.isLogin(this))
			{
				PageManage.toPageUnfinishSelf(PageDataKey.login);
				Toast.makeText(this, "请您先登录！", 100).show();
				break;
			} else {
				sendRequest3(PULL_WARN);
				break;
			}
		case R.id.rel_call:
			/**
			 * 客服电话地址:a
			 */
			String phone = cantactData == null ? null : cantactData.optString("a");
			// Without a loaded contact number the click does nothing.
			if (phone == null || phone.length() == 0)
			{
				return;
			}
			// ACTION_CALL places the call directly rather than opening the dialer, which Android
			// allows only when the app holds the CALL_PHONE permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + phone));
			startActivity(phoneIntent);
			break;
		case R.id.rel_clear:
			// The caches are cleared only after the user confirms the dialog.
			DialogUtils.showMyDialog(this, res.getString(R.string.tv_prompt),res.getString(R.string.tv_is_clear_cache)
					, res.getString(R.string.tv_ok), res.getString(R.string.tv_cancel),new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// The network and image caches are always cleared; the download folder
							// and its database rows are removed only when AppConstants.mapTask
							// holds no download tasks.
							SuperInjectFactory.lookupNetCacheManage().clearAll(MyApplication.instance);
							FrameWorkInit.clearImgCache();
							// 清除download文件夹
							if (AppConstants.mapTask.size() == 0)
							{
								deleteAllInDb();
								StorageUtils.delete(new File(StorageUtils.FILE_ROOT));
								DialogUtils.showToast(MoreActivity.this, R.string.more_cache_clean_msg);
								
							} else {
								DialogUtils.showToast(MoreActivity.this, R.string.more_cache_clean_fail);
							}
							// Recomputes the cache label with the same trimming as initData.
							String tmpCache = FrameWorkInit.getImgCacheSizeFormat(FrameWorkInit.getImgCacheSize());
							StringBuilder builder = new StringBuilder(tmpCache);
							builder.delete(tmpCache.length() - 4, tmpCache.length() - 1);
							tmpCache = builder.toString();
							if (builder.length() == 1){
								tmpCache = "0" + builder.toString();
							}
							tv_beautifun_clear.setText(String.format(res.getString(R.string.tv_beautifun_clear),tmpCache));
						}
					});
			break;
		case R.id.rel_checkupdata:
			sendRequest2();
			break;
		case R.id.rel_share:
	        YouTui youtui=new YouTui();//实例化点推
	        youtui.show(this,YouTuiViewType.BLANK_FULL);//显示分享界面
			break;
		case R.id.btn_removelogin:
			// closeBeauty runs first and reads the current user id to send "LoginOut" before
			// LocalBusiness.logout is called.
			closeBeauty();
			LocalBusiness.logout(this);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(res.getString(R.string.tv_prompt));
			alert.setMessage(res.getString(R.string.tv_exitlogin_complete));
			alert.setPositiveButton(getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Only the OK button moves to the login page.
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}
			});
			AlertDialog dialog = alert.create();
			dialog.show();
			break;
		default:
			break;
		}
	}
	private void closeBeauty()
	{
		// The IM connection is closed even when no user id is stored.
		ImBeautyConnect.getInstance().close();
		String beautyUserId = LocalBusiness.getUserId();
		if (beautyUserId != null
				&& !"".equals(beautyUserId))
		{
			// This activity is passed as the handler, and "LoginOut" is the session.
			RequestEntity request = new RequestEntity("LoginOut", this);
			MyBean param = request.getRequestParam();
			param.putString("a", beautyUserId);
			PortBusiness.getInstance().startBusiness(request, "LoginOut");
		}
	}
	private void showMsgOnOFF(JSONObject data)
	{
		// "b" drives the push-message icon and "c" the warning icon; 0, or a missing key since
		// optInt then returns 0, shows yun_kaiguan2 and any other value shows yun_kaiguan1.
		int msg = data.optInt("b");
		int monmsg = data.optInt("c");
		ImageView iv_beautifun_warn = (ImageView) findViewById(R.id.iv_beautifun_warn);
		if (monmsg == 0)
		{
			iv_beautifun_warn.setBackgroundResource(R.drawable.yun_kaiguan2);
		} else {
			iv_beautifun_warn.setBackgroundResource(R.drawable.yun_kaiguan1);
		}
		ImageView iv_beautifun_pushmsg = (ImageView) findViewById(R.id.iv_beautifun_pushmsg);
		if (msg == 0)
		{
			iv_beautifun_pushmsg.setBackgroundResource(R.drawable.yun_kaiguan2);
		} else {
			iv_beautifun_pushmsg.setBackgroundResource(R.drawable.yun_kaiguan1);
		}
	}
	private void deleteAllInDb()
	{
		DBHelper dbHelper = new DBHelper(MoreActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Deletes every row of the fileDownloading table, which is done only when no download
		// tasks are running.
		String createTable = "DELETE FROM fileDownloading";
		db.execSQL(createTable);
		db.close();
	}
	/**
	 * 提示更新对话框
	 */
	private void showDailog()
	{
		// 弹出更新提示框
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.tv_update_title));
		// A successful check with an empty or blank link is shown the same as "no update".
		if ( updateLink != null && !"".equals(updateLink.trim()))
		{
			dialog.setMessage(Html.fromHtml(updateContent));
			dialog.setPositiveButton(getString(R.string.tv_update), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// 跳转到下载页面
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					// The link opens through ACTION_VIEW in whatever app handles the URI.
					Uri content_url = Uri.parse(updateLink);
					it.setData(content_url);
					startActivity(it);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(getString(R.string.tv_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});
		}
		else
		{
			dialog.setMessage(getResources().getString(R.string.tv_no_update));
			dialog.setPositiveButton(getString(R.string.tv_ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});
		
		}
		dialog.show();
	}
	@Override
	public void iOnResume()
	{
		// Calls onResume directly, refreshing the login views and resending the three requests.
		onResume();
	}
}
