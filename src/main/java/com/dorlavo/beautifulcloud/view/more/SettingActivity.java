/*
 * Drives a settings and profile screen: onCreate wires click handlers, and each onResume switches
 * between logged-in and logged-out views and sends "PeopleInfo", "Cantact" and "GetReminders"
 * requests. Profile and contact replies go to an anonymous handler that stores them in data or
 * cantactData and calls setData, which fills the name, id and avatar. Reminder replies are handled
 * in the activity's onSucceed, which shows or hides three marker images. Clicks navigate through
 * PageManage and send logged-out users to the login page. Logout closes the IM connection, sends
 * "LoginOut", calls LocalBusiness.logout and shows a confirmation dialog.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelrito.youtui.YouTuiAcceptor;
import cn.com.dorlavo.anaf.control.FrameWorkInit;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.RemindUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.IOnResume;

import org.json.JSONObject;

/**
 * IOnResume lets other code rerun the resume refresh through iOnResume.
 */
public class SettingActivity extends BaseActivity implements IOnResume {
	private Resources res;

	private TextView tv_name;
	private TextView tv_id;
	private TextView tv_beautiful_share;
	private Button btn_removelogin;
	
	private TextView tv_version;
	private String updateContent = "";
	private String updateLink = "";
	private JSONObject data;
	private JSONObject cantactData;
	private ImageView iv_image;
	private static final int PULL_FIND = -1;
	/**
	 * Passed as the last argument of loadImage4BG when loading the avatar.
	 */
	private static final int PULL_BEAUTI = 0;
	private static final int PULL_WARN = 1;
	ListImgPool listImgPool = new ListImgPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		res = getResources();
		YouTuiAcceptor.init(this);
		initView();
		initData();

	}

	/**
	 * Markers set in onSucceed: imagred1 follows "order", imagred2 "huodong" and imagred3
	 * "ticket".
	 */
	ImageView imagred1;
	ImageView imagred2;
	ImageView imagred3;
	/**
	 * Sends the user id, token, the three last-seen max ids and the city id; onSucceed handles the
	 * reply under the business type "GetReminders".
	 */
	private void requestRed(String maxhuodongid_s,String maxordernumber_s,String maxticketid_s){
		BaseModel base = new BaseModel(SettingActivity.this, "GetReminders");
		base.putReqParam("userid", LocalBusiness.getUserId());
		base.putReqParam("token", LocalBusiness.getUserToken());
		base.putReqParam("maxhuodongid", maxhuodongid_s);
		base.putReqParam("maxordernumber", maxordernumber_s);
		base.putReqParam("maxticketid", maxticketid_s);
		base.putReqParam("area", Util.getCityId(this));
		base.requestData();
	}
	
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_version = (TextView) findViewById(R.id.tv_version);
		imagred1 = (ImageView) findViewById(R.id.imagred1);
		imagred2 = (ImageView) this.findViewById(R.id.imagred2);
		imagred3 = (ImageView) findViewById(R.id.imagred3);
		// The version view is hidden here, even though initData still fills its text.
		tv_version.setVisibility(View.GONE);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		// Every registered row routes to this activity's onClick.
		findViewById(R.id.rel_beautifun_pushmsg)
				.setOnClickListener(this);
		findViewById(R.id.rel_beautifun_warn).setOnClickListener(this);
		findViewById(R.id.rel_peopleinfo).setOnClickListener(this);
		findViewById(R.id.rel_call).setOnClickListener(this);
		findViewById(R.id.rel_clear).setOnClickListener(this);
		findViewById(R.id.rel_checkupdata).setOnClickListener(this);
		findViewById(R.id.rel_share).setOnClickListener(this);
		btn_removelogin = (Button) findViewById(R.id.btn_removelogin);
		btn_removelogin.setOnClickListener(this);
	}

	private void initData() {
		tv_version.setText(res.getString(R.string.tv_version)
				+ LocalBusiness.getAppVersionName(MyApplication.instance));
		String strFormat = FrameWorkInit.getImgCacheSizeFormat(FrameWorkInit
				.getImgCacheSize());
		StringBuilder sb = new StringBuilder(strFormat);
		// Deletes the characters from index length-4 to length-2, keeping the last one; for a
		// six-character string, indexes 2 to 4 go and indexes 0, 1 and 5 remain. The string needs
		// at least four characters, because a negative start makes delete throw.
		sb = sb.delete(strFormat.length() - 4, strFormat.length() - 1);
		String cacheSizei = sb.toString();
		// A one-character result is padded with a leading "0".
		if (sb.length() == 1) {
			cacheSizei = "0" + sb.toString();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged out: hides the name and id, shows the unlogin label and resets the avatar. The
		// logout button ends up GONE in both branches.
		if (!LocalBusiness.isLogin(this)) {
			findViewById(R.id.tv_name).setVisibility(View.GONE);
			findViewById(R.id.tv_id).setVisibility(View.GONE);
			findViewById(R.id.tv_unlogin).setVisibility(View.VISIBLE);
			iv_image.setBackgroundResource(R.drawable.person_info);
			btn_removelogin.setVisibility(View.GONE);
		} else {
			findViewById(R.id.tv_unlogin).setVisibility(View.GONE);
			findViewById(R.id.tv_name).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_id).setVisibility(View.VISIBLE);
			btn_removelogin.setEnabled(true);
			btn_removelogin.setVisibility(View.GONE);
		}
		// Sent on every resume whether or not the user is logged in, so coming back from the login
		// or profile pages refreshes the screen.
		sendRequest("PeopleInfo");
		sendRequest("Cantact");
		String maxhuodongid_s = RemindUtil.getMaxActivityId(this);
		String maxordernumber_s = RemindUtil.getMaxOrderNum(this);
		// The stored coupon id is sent as the maxticketid parameter.
		String maxcouponid_s = RemindUtil.getMaxCouponId(this);
		requestRed(maxhuodongid_s, maxordernumber_s, maxcouponid_s);
	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// A flag equal to 1 shows its marker; any other value, including a missing key, which
		// optInt reads as 0, hides it.
		if(businessType.equals("GetReminders")){
			int order = response.optInt("order");
			if(order == 1){
				this.imagred1.setVisibility(View.VISIBLE);
			}else{
				this.imagred1.setVisibility(View.GONE);
			}
			int huodong_i = response.optInt("huodong");
			if(huodong_i == 1){
				this.imagred2.setVisibility(View.VISIBLE);
			}else{
				this.imagred2.setVisibility(View.GONE);
			}
			int ticket_i = response.optInt("ticket");
			if(ticket_i == 1){
				this.imagred3.setVisibility(View.VISIBLE);
			}else{
				this.imagred3.setVisibility(View.GONE);
			}
			
			
		}
	}

	private void sendRequest(String businessType) {
		// The handler stores a "PeopleInfo" reply in data and any other reply in cantactData, then
		// calls setData. Errors and cancels are ignored, so the fields keep their earlier values.
		RequestEntity requestEntity = new RequestEntity(businessType,new IBusinessHandle() {
					@Override
					public void onSucceed(String businessType, boolean isCache,
							JSONObject res, Object session) {
						if ("PeopleInfo".equals(businessType)) {
							data = res;
						}else{
							cantactData = res;
						}
						setData(businessType);
					}

					@Override
					public void onErrorResult(String businessType,
							String errorOn, String errorInfo, Object session) {

					}

					@Override
					public void onCancel(String businessType, Object session) {

					}

				});
		// "Cantact" is sent with no parameters; other types carry the user id as "a" and the token
		// as "z".
		if("Cantact".equals(businessType)){
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}else{
			MyBean param = requestEntity.getRequestParam();
			param.put("a", LocalBusiness.getUserId());
			param.put("z", LocalBusiness.getUserToken());
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}
	}

	private void setData(String session) {
		// Until a "PeopleInfo" reply has arrived, any reply, including "Cantact", returns here;
		// only "PeopleInfo" updates views.
		if (data == null) {
			return;
		}
		if ("PeopleInfo".equals(session)) {
			setPeopleInfoData();
		}
	}

	private void setPeopleInfoData() {
		// The profile sits under "a": "d" holds the name, "e" the id and "c" the avatar URL. The
		// reply must contain an object under "a", or json is null.
		JSONObject json = data.optJSONObject("a");
		tv_name.setText(json.optString("d"));
		LocalBusiness.getUserName(this).length();
		tv_id.setText(res.getString(R.string.tv_beautifun_id)
				+ json.optString("e"));
		// With a URL, the placeholder is set first, then the image is loaded as the background and
		// the URL is saved; with no URL, "default" is saved.
		if (json.optString("c").length() > 0) {
			iv_image.setBackgroundResource(R.drawable.person_info);
			listImgPool.loadImage4BG(json.optString("c"), iv_image, PULL_BEAUTI);
			LocalBusiness.saveUserPic(this, json.optString("c"));
		} else {
			iv_image.setBackgroundResource(R.drawable.person_info);
			LocalBusiness.saveUserPic(this, "default");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Except for the profile row, each row checks the login state and opens the login page
		// when the user is logged out.
		switch (v.getId()) {
		case R.id.rel_peopleinfo:
			PageManage.toPageUnfinishSelf(PageDataKey.DoPersonInfoActivity);

			break;
		case R.id.rel_beautifun_pushmsg:
			if (LocalBusiness.isLogin(this)) {
				PageManage.toPageUnfinishSelf(PageDataKey.myorder);
				}else{
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}
			break;
		case R.id.rel_beautifun_warn:
			if (LocalBusiness.isLogin(this)) {
				toCollection();
			}else{
				PageManage.toPageUnfinishSelf(PageDataKey.login);
			}
			break;
		case R.id.rel_call:
			if (LocalBusiness.isLogin(this)) {
				PageManage.toPageUnfinishSelf(PageDataKey.mySalonCollection);
			}else{
				PageManage.toPageUnfinishSelf(PageDataKey.login);
			}
			break;
		case R.id.rel_clear:
			if (LocalBusiness.isLogin(this)) {
				PageManage.toPageUnfinishSelf(PageDataKey.TongmengHuodong);
			}else{
				PageManage.toPageUnfinishSelf(PageDataKey.login);
			}
			break;
		case R.id.rel_checkupdata:
			if (LocalBusiness.isLogin(this)) {
				PageManage.toPageUnfinishSelf(PageDataKey.BeautyGift);
			}else{
				PageManage.toPageUnfinishSelf(PageDataKey.login);
			}
			break;
		case R.id.btn_removelogin:
			// closeBeauty reads the user id from LocalBusiness, so it runs before logout.
			closeBeauty();
			LocalBusiness.logout(this);
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			alertbBuilder.setTitle(res.getString(R.string.tv_prompt));
			alertbBuilder.setMessage(res.getString(R.string.tv_exitlogin_complete));
			alertbBuilder.setPositiveButton(getString(R.string.tv_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The login page opens only after the user taps OK.
							PageManage.toPageUnfinishSelf(PageDataKey.login);
						}
					});
			alertbBuilder.create().show();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Always closes the IM connection. It sends "LoginOut" with this activity as handler and
	 * session "LoginOut" only when the user id is non-null and non-empty.
	 */
	private void closeBeauty(){
		ImBeautyConnect.getInstance().close();
		String userId = LocalBusiness.getUserId();
		if(userId==null||"".equals(userId)){
			return ;
		}
		RequestEntity entity = new RequestEntity("LoginOut",this);
		entity.getRequestParam().putString("a", userId);
		String session = "LoginOut";
		PortBusiness.getInstance().startBusiness(entity, session);
	}
	
	private void toCollection() {
		// From onClick this runs only when logged in; the else branch uses toPage, unlike the
		// other login redirects.
		if (LocalBusiness.isLogin(this)) {
			PageManage.toPageUnfinishSelf(PageDataKey.collection);
		} else {
			PageManage.toPage(PageDataKey.login);
		}
	}

	@Override
	public void iOnResume() {
		onResume();
	}

}
