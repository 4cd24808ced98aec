/*
 * Shows and edits the signed-in user's profile. onCreate finds the views, then sendRequest fetches
 * the profile with the stored user id and token. setData fills the views from the reply and keeps
 * the record in data, and every row tap is ignored until data is set. Each edit row opens an
 * editor or picker whose result returns through onActivityResult, or through a two-level address
 * dialog built from an asset file; both end in sendRequest2, which posts the change and then
 * refetches the profile. The Sina binding row toggles a login whose state is held in isSinaLogin
 * and updated by onResume, handler messages and logout taps.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.FileUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.dorlavo.share.control.ShareCallBack;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PeopleInfoActivity extends BaseActivity implements
		IWeiboHandler.Response, IWXAPIEventHandler {
	private TextView tv_name;
	private TextView tv_id;
	private TextView tv_addr;
	private TextView tv_sex;
	private TextView tv_sign;
	/**
	 * Holds a picked avatar only between onActivityResult and sendRequest2, which attaches it to
	 * the upload and then sets it back to null.
	 */
	private Bitmap icon = null;
	private ImageView iv_image;

	/**
	 * Last profile record from the server; null until the first PeopleInfo reply, and while it is
	 * null onClick ignores every row tap.
	 */
	private JSONObject data;
	/**
	 * Profile id from the reply; it is sent as the "a" parameter of each ChangeFace request and
	 * passed to the password screen.
	 */
	private String id;

	AlertDialog.Builder provinceBuilder;
	AlertDialog.Builder cityBuilder;
	/**
	 * Both dialogs are kept so that a city pick or the located-city header can close both levels
	 * of the address picker at once.
	 */
	AlertDialog provinceDialog;
	AlertDialog cityDialog;

	/**
	 * Field codes sent as "c" in ChangeFace; sendRequest2 treats only ICON specially, by attaching
	 * image bytes.
	 */
	private static final int ICON = 0;
	private static final int NAME = 1;
	private static final int SEX = 2;
	private static final int ADDR = 3;
	private static final int SIGN = 4;

	/**
	 * Keys in the Area.json asset: each entry has a NAME_KEY string, and a province may carry a
	 * CITY_KEY array of its cities.
	 */
	private static final String NAME_KEY = "Name";
	private static final String CITY_KEY = "City";
	private static final String ID_KEY = "ID";

	/**
	 * Parsed on the first address tap and reused afterwards; it stays null if parsing fails, so
	 * the next tap tries again.
	 */
	private JSONArray provinceJsonArray;

	ListImgPool listImgPool = new ListImgPool();

	private Resources res;

	private ImageView iv_more_qq;

	private ImageView iv_more_xinlan;

	/**
	 * Login state that drives the Sina switch image; it is set by handler messages, onResume
	 * checks and logout taps.
	 */
	private boolean isSinaLogin = false;

	private Facade4Share facade4Share;

	/**
	 * MyHandler instance passed to ShareUtil.isLogin, which reports login outcomes back to it as
	 * messages.
	 */
	private Handler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peopleinfo);
		res = getResources();
        handler=new MyHandler();
        Config.setConfig(this);
        facade4Share =Facade4Share.getInstance();
		// initView has to run before the profile reply is handled, because setData writes into the
		// text views that initView looks up.
		initView();
		initData();
		sendRequest();
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		iv_image = (ImageView) findViewById(R.id.iv_image);

		// Each row routes to this activity's onClick; the back button gets its own listener in
		// initData.
		findViewById(R.id.rel_name).setOnClickListener(this);
		findViewById(R.id.rel_id).setOnClickListener(this);
		findViewById(R.id.rel_sex).setOnClickListener(this);
		findViewById(R.id.rel_addr).setOnClickListener(this);
		findViewById(R.id.rel_bind_xinlan).setOnClickListener(this);
		findViewById(R.id.rel_image).setOnClickListener(this);
		findViewById(R.id.rel_sign).setOnClickListener(this);
		findViewById(R.id.rel_psw).setOnClickListener(this);
       
		iv_more_xinlan = (ImageView) findViewById(R.id.iv_more_xinlan);
	}

	private void initData() {
		//back
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageManage.goBack();
				
			}
		});
		//修改密码
	       int loginType= LocalBusiness.getLoginType(this);
	       // Only login type 0 keeps the password row usable; any other type disables the row and
	       // greys its label.
	       if(loginType!=0){
	    	   findViewById(R.id.rel_psw).setEnabled(false);
	    	   ((TextView)findViewById(R.id.tv_pwd)).setTextColor(Color.parseColor("#9a9a9a"));
	       }else{
	    	   findViewById(R.id.rel_psw).setEnabled(true);
	    	   ((TextView)findViewById(R.id.tv_pwd)).setTextColor(Color.parseColor("#5a5a5a"));
	       }
		// The switch image drawn here from the stored preference is redrawn from isSinaLogin in
		// onResume, which runs after onCreate.
		showLocalSet();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// send request
	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取个人信息
	 */
	private void sendRequest() {
		// The reply's "a" object becomes data; errors and cancel are ignored, so the previous data
		// and views stay as they are.
		RequestEntity req = new RequestEntity("PeopleInfo",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String businessType, boolean arg1,
							JSONObject result, Object session) {
						data = result.optJSONObject("a");
						setData();
					}

					@Override
					public void onErrorResult(String arg0, String arg1,
							String arg2, Object arg3) {

					}

					@Override
					public void onCancel(String arg0, Object arg1) {

					}
				});

		// "a" carries the stored user id and "z" the stored token.
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getUserId());
		params.put("z", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(req, null);
	}

	/**
	 * 修改个人信息 变更 : 传入修改内容，以及 修改项目（ str内容 ， int项目，有效值为0-4 ）
	 */
	private void sendRequest2(final String context, final int type) {
		RequestEntity req = new RequestEntity("ChangeFace",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String businessType, boolean arg1,
							JSONObject result, Object session) {
						// A success always triggers a fresh PeopleInfo fetch, so the views show
						// the server's copy even when a non-zero "a" code reports the change as
						// failed.
						sendRequest();
						int i = result.optInt("a");
						if (i != 0) {
							Util.myToast(PeopleInfoActivity.this,
									res.getString(R.string.tv_info_updata_error));
						}
					}

					@Override
					public void onErrorResult(String arg0, String arg1,
							String arg2, Object arg3) {
						Util.myToast(PeopleInfoActivity.this, res.getString(R.string.tv_info_updata_error));
					}

					@Override
					public void onCancel(String arg0, Object arg1) {

					}
				});

		MyBean params = req.getRequestParam();
		// "a" is the id from the last reply, "b" the new value as text, and "c" the field code.
		params.put("a", id);
		params.put("z", LocalBusiness.getUserToken());
		params.put("b", context);
		params.put("c", type);

		// For ICON, "b" is empty and the image is sent as PNG bytes; PNG is lossless, so the
		// quality of 100 is ignored. Clearing icon keeps a later edit from resending it.
		if (type == ICON && icon != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
			req.addImageByteParam(baos.toByteArray());
			icon = null;
		}

		PortBusiness.getInstance().startBusiness(req, null);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		if (data != null) {
			id = data.optString("b");
			tv_id.setText(data.optString("e"));
			tv_name.setText(data.optString("d"));
			tv_sign.setText(data.optString("h"));
			if(LocalBusiness.getUserName(this).length()>12){//当用户信息里面的用户名过长的时候，则获取服务器返回的用户名并保存到本地
				LocalBusiness.setUserName(this, data.optString("d"));
			}
			// A missing "f" reads as 0 through optInt, so it shows the man label.
			setSex(data.optInt("f"));
			tv_addr.setText(data.optString("g"));
			// The same "c" value is loaded into the avatar view and also saved locally.
			listImgPool.loadImage4BG(data.optString("c"), iv_image, 0);
			//将用户头像保存到本地
			LocalBusiness.saveUserPic(this, data.optString("c"));
		}
	}

	/**
	 * 设置性别
	 * 
	 * @param sex
	 */
	private void setSex(int sex) {
		// Only 0 shows the man label; any other value, such as 1 or 2, shows the woman label.
		if (sex == 0) {
			tv_sex.setText(res.getString(R.string.tv_info_man));
		} else {
			tv_sex.setText(res.getString(R.string.tv_info_woman));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (data != null) {
			switch (v.getId()) {
			// The gallery and camera choices both return under request code rel_image; the gallery
			// intent asks for an 80x80 square crop returned inline in the "data" extra, which is
			// where onActivityResult reads the bitmap.
			case R.id.rel_image:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(res.getString(R.string.tv_prompt));
				builder.setMessage(res.getString(R.string.tv_select_way));
				builder.setPositiveButton(res.getString(R.string.btn_phone),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent innerIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
								innerIntent.setType("image/*");
								innerIntent.putExtra("crop", "true");
								innerIntent.putExtra("aspectX", 1);
								innerIntent.putExtra("aspectY", 1);
								innerIntent.putExtra("outputX", 80);
								innerIntent.putExtra("outputY", 80);
								innerIntent.putExtra("return-data", true);
								PeopleInfoActivity.this.startActivityForResult(
										innerIntent, R.id.rel_image);
							}
						});
				builder.setNegativeButton(res.getString(R.string.btn_camera),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The camera is started only when external storage is mounted;
								// otherwise a toast is shown and nothing is launched.
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									PeopleInfoActivity.this
											.startActivityForResult(intent,
													R.id.rel_image);
								} else {
									Util.myToast(
											PeopleInfoActivity.this,
											res.getString(R.string.btn_unsdcard_error));
								}
							}
						});
				builder.create().show();
				break;

			case R.id.rel_name: {
				// The editor screens receive the current value under "context" and return the new
				// value under the same key.
				Intent intent = new Intent(this, AlterNameActivity.class);
				intent.putExtra("context", data.optString("d"));
				startActivityForResult(intent, R.id.rel_name);
			}
				break;

			case R.id.rel_sex: {
				Intent intent = new Intent(this, AlterSexActivity.class);
				intent.putExtra("context", data.optInt("f"));
				startActivityForResult(intent, R.id.rel_sex);
			}
				break;

			case R.id.rel_addr:
				setCity();
				break;

			case R.id.rel_sign: {
				Intent intent = new Intent(this, AlterSignActivity.class);
				intent.putExtra("context", data.optString("h"));
				startActivityForResult(intent, R.id.rel_sign);
			}
				break;

			case R.id.rel_psw:
				// Started without a result code, so a password change never passes through
				// sendRequest2.
				Intent intent=new Intent(this,AlterPswActivity.class);
				intent.putExtra("userId", id);
				startActivity(intent);
				break;
				
				case R.id.rel_bind_xinlan:
					// The static shareType makes onActivityResult and onResume route their
					// callbacks to the Sina helper. Logging out needs a network and redraws the
					// switch at once; the login result arrives later through the handler.
					ShareUtil.shareType = ShareType.SINAWEIBO;
					// 已登录时点击则注销账号，否则启动授权登录
					if(isSinaLogin){
						if(Util.isNetworkConnected(this)||Util.isWifiConnected(this)){
							isSinaLogin = false;
							ShareUtil.cancleSinaLogin();
							setSinaSwitchStatus();
							
							DialogUtils.showToast(this, R.string.msg_sina_login_cancel);
						}else{
							DialogUtils.showToast(this, R.string.msg_no_network);
						}
					}else{
						ShareUtil.sinaLogin(this);
					}
				break;
			}
		}
	}

	//修改城市
	private void setCity() {
		if (provinceJsonArray == null) {
			try {
				// Parsed on the first tap only; a parse failure is printed and leaves the cache
				// null.
				provinceJsonArray = new JSONArray(getFromAssets("Area.json"));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}

		// A null key marks the top, province level of the picker.
		actionAlertAddressDialog(provinceJsonArray, new AlertDialog.Builder(
				this), null);
	}

	/**
	 * 选择城市弹出框
	 * 
	 * @param jsonArray
	 *            :城市数组
	 * @param builder
	 *            ：弹出窗口对象
	 * @param key
	 *            ：弹出类型
	 */
	protected void actionAlertAddressDialog(final JSONArray jsonArray,
			AlertDialog.Builder builder, final String key) {
		// The adapter lists the NAME_KEY value of each entry in the given array.
		AddressAdapter adapter = new AddressAdapter(this, jsonArray, NAME_KEY);
		final ListView lv = new ListView(this);
		View view = LayoutInflater.from(this).inflate(R.layout.title_city, null);//自标题
		TextView tx_ctView=(TextView)view.findViewById(R.id.tv_text_locate);
		String city=Util.getCity(PeopleInfoActivity.this);//获取定位城市
		// The header is added only when a located city is known; tapping it submits that city as
		// the address and closes whichever dialogs are open.
		if (!TextUtils.isEmpty(city)) {
			lv.addHeaderView(view);//添加自标题
			tx_ctView.setText("定位城市:"+city);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//定位城市
				PeopleInfoActivity.this.sendRequest2(
						Util.getCity(PeopleInfoActivity.this), ADDR);
				if (provinceDialog != null)
					provinceDialog.dismiss();
				if (cityDialog != null)
					cityDialog.dismiss();
			}
		});
		lv.setBackgroundColor(Color.WHITE);
		lv.setAdapter(adapter);
		builder.setView(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表位置包含标题行，换算成数组下标
				int index = position - lv.getHeaderViewsCount();
				// With the header shown, tapping position 3 gives index 2; without the header, it
				// gives index 3.
				String str = jsonArray.optJSONObject(index).optString(
						NAME_KEY);
				// At city level, the picked city name is submitted and both levels are closed.
				if (CITY_KEY.equals(key)) {
					if (provinceDialog != null)
						provinceDialog.dismiss();
					if (cityDialog != null)
						cityDialog.dismiss();
					PeopleInfoActivity.this.sendRequest2(str, ADDR);
				} else {
					// Reached only at province level, where jsonArray is provinceJsonArray, so
					// index names the same province. A province with no city array is submitted
					// directly; otherwise a second dialog lists its cities.
					JSONArray jsonArray2 = provinceJsonArray
							.optJSONObject(index)
							.optJSONArray(CITY_KEY);
					if (jsonArray2 == null) {
						PeopleInfoActivity.this.sendRequest2(str, ADDR);
						// If cityDialog was never created, its dismiss call throws after
						// provinceDialog has already closed, and the catch absorbs it.
						try {
							provinceDialog.dismiss();
							cityDialog.dismiss();
						} catch (Exception e) {
						}
					} else {
						actionAlertAddressDialog(
								jsonArray2,
								new AlertDialog.Builder(
										PeopleInfoActivity.this), CITY_KEY);
					}
				}

			}
		});

		// The top level is stored in provinceDialog and the nested level in cityDialog; each
		// cancel button closes only its own dialog.
		if (key == null) {
			provinceDialog = builder.setTitle(R.string.btn_user_info_province)
					.setNegativeButton(getString(R.string.btn_cancel), null)
					.create();
			provinceDialog.show();
		} else {
			cityDialog = builder.setTitle(R.string.btn_user_info_city)
					.setNegativeButton(getString(R.string.btn_cancel), null)
					.create();
			cityDialog.show();
		}
	}

	/*
	 * 设置本地开关
	 */
	private void saveLocalSet(int id) {
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		 SharedPreferences.Editor ed=sp.edit();
		 if(R.id.iv_more_xinlan==id){
			 Boolean pushOnOff = sp.getBoolean("BIND_XINLAN_ONOFF",true);
			 ed.putBoolean("BIND_XINLAN_ONOFF", pushOnOff?false:true);
		 }
		 
		 ed.commit();
	}

	/*
	 * 显示本地开关状态
	 */
	private void showLocalSet() {
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		// Reads as true when no value has been saved yet.
		Boolean pushOnOff = sp.getBoolean("BIND_XINLAN_ONOFF",true);
		
		ImageView iv_beautifun_pushmsg=(ImageView)findViewById(R.id.iv_more_xinlan);
		if (pushOnOff) {
			iv_beautifun_pushmsg.setBackgroundResource(R.drawable.yun_kaiguan2);
		} else {
			iv_beautifun_pushmsg.setBackgroundResource(R.drawable.yun_kaiguan1);
		}
		
		sp.getBoolean("BIND_QQ_ONOFF",true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // 新浪微博处理
        if (ShareUtil.shareType == ShareType.SINAWEIBO) {
      	    // While shareType is SINAWEIBO, every activity result is forwarded to the Sina helper
      	    // before this method's own handling.
      	    facade4Share.getiSinahelper().onActivityResult(requestCode, resultCode, data);
        }
        
		// Non-image requests continue only when resultCode is 0; image requests continue whatever
		// the result code is. A null intent then stops both.
		if (resultCode != 0 && requestCode != R.id.rel_image) {
			return;
		}
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case R.id.rel_image:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The bitmap comes from the "data" extra; sendRequest2 uploads it and clears the
				// field.
				icon = (Bitmap) bundle.get("data");
				if (icon != null) {
					sendRequest2("", ICON);
				}
			}
			break;

		case R.id.rel_name:
			String name = data.getStringExtra("context");
			sendRequest2(name, NAME);
			break;

		case R.id.rel_sex:
			int sex = data.getIntExtra("context", 0);
			// Sex is sent as a decimal string, defaulting to "0" when the extra is absent.
			sendRequest2(sex + "", SEX);
			break;

		case R.id.rel_sign:
			String sign = data.getStringExtra("context");
			sendRequest2(sign, SIGN);
			break;
		}
	}

	/**
	 * 获取assets数据
	 * 
	 * @param fileName
	 * @return
	 */
	public String getFromAssets(String fileName) {
		// Lines are joined without separators, which is enough for JSON because line breaks are
		// only whitespace there. On any error, the text read so far is returned and the error is
		// printed.
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));

			bufReader = new BufferedReader(inputReader);

			String line = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
		} catch (Exception e) {
			System.out.println("getFromAssets-->" + e);
			System.out.println("getFromAssets-->" + Result);
		} finally {
			FileUtil.close(bufReader);
		}
		return Result;
	}
	
	
	/**
	 * 检查新浪微博是否已登录
	 * 
	 * @return boolean值：true 已经登录；false 未登录
	 */
	private boolean isSinaLogin() {
		// Delegates to ShareUtil with the facade and this activity's handler.
		return ShareUtil.isLogin(this, ShareType.SINAWEIBO, facade4Share, handler);
	}
	
	/**
	 * 设置微博按钮的状态
	 */
	private void setWeiboSwitchStatus() {
		// This only ever sets the flag to true. It returns to false through a user logout or
		// handler message MSG_SINA_LOGIN_CANCEL.
		if (isSinaLogin()) {
			isSinaLogin = true;
		}
		
		setSinaSwitchStatus();
	}

	/**
	 * 设置新浪微博按钮的状态
	 */
	private void setSinaSwitchStatus(){
		// yun_kaiguan2 is shown when logged in and yun_kaiguan1 when not, the same images
		// showLocalSet uses for on and off.
		if(isSinaLogin){
			iv_more_xinlan.setBackgroundResource(R.drawable.yun_kaiguan2);
		}else{
			iv_more_xinlan.setBackgroundResource(R.drawable.yun_kaiguan1);
		}
	}

	// 设置新浪微博回调
	@Override
	protected void onResume() {
		super.onResume();
        // Re-registers the Sina response listener for the current intent on each resume, then
        // refreshes the switch.
        if (ShareUtil.shareType == ShareType.SINAWEIBO) {
        	  facade4Share.getiSinahelper().getWeiboAPI().responseListener(getIntent(), this);
		}
        
        setWeiboSwitchStatus();
	}

	// 设置微博回调,防止重复创建实例
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, both here and in later onResume calls.
		setIntent(intent);
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().getWeiboAPI()
					.responseListener(getIntent(), this);
		} else if (ShareUtil.shareType == ShareType.WECHAT) {
			facade4Share.getiWeChatHelper( PeopleInfoActivity.this, new ShareCallBack() {
				
				@Override
				public int OnError(ShareType arg0, MegType arg1) {
					return 0;
				}
				
				@Override
				public int OnComplete(ShareType arg0, MegType arg1) {
					return 0;
				}
			}).getApi().handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("fff", "ffff arg0=" + req);

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("fff", "ffff arg0=" + resp);
	}

	@Override
	public void onResponse(BaseResponse response) {
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
	        @Override
	        public void handleMessage(Message msg) {
	        	super.handleMessage(msg);
	            switch (msg.what) {
					// Login success, login failure, no network and not logged in only show toasts;
					// they do not change isSinaLogin.
					case ShareUtil.MSG_LOGIN_SECCESS:
						DialogUtils.showToast(PeopleInfoActivity.this, R.string.msg_share_login_seccess);
						break;
					case ShareUtil.MSG_LOGIN_FAIL:
						DialogUtils.showToast(PeopleInfoActivity.this, R.string.msg_share_login_fail);
						break;
					case ShareUtil.MSG_NO_NET:
						DialogUtils.showToast(PeopleInfoActivity.this, R.string.msg_no_network);
						break;
					case ShareUtil.MSG_SINA_NO_LOGIN:
						DialogUtils.showToast(PeopleInfoActivity.this, R.string.msg_share_sina_no_login);
						break;
					case ShareUtil.MSG_SINA_IS_LOGIN:
						// Messages MSG_SINA_IS_LOGIN and MSG_SINA_LOGIN_OPEN mark the account as
						// logged in and redraw the switch.
						// Message MSG_SINA_LOGIN_CANCEL only clears the flag and shows a toast.
						isSinaLogin = true;
						setSinaSwitchStatus();
						break;
					case ShareUtil.MSG_SINA_LOGIN_CANCEL:
						Log.e("ffff", "fff  新浪注销！");
						isSinaLogin = false;
						DialogUtils.showToast(PeopleInfoActivity.this, R.string.msg_sina_login_cancel);
						break;
					case ShareUtil.MSG_SINA_LOGIN_OPEN:
						DialogUtils.showToast(PeopleInfoActivity.this, R.string.msg_share_login_seccess);
						isSinaLogin = true;
						setSinaSwitchStatus();
						break;
					default:
						break;
				}
	        }
	    }
}
