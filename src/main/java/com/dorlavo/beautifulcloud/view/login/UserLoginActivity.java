/*
 * Signs a user in by phone number and password, or through QQ or Sina Weibo via Facade4Share, and
 * also routes to the home, register, password-change, enterprise cloud and advisor login pages.
 * Input checks in login() post message codes to MyHandler, which turns errors into toasts; valid
 * input reaches requestData, which builds a Donsonim.ReqLogin, sends it through ImBeautyConnect
 * and starts a 60-second timeout. For third-party login, the SDK result arrives in OnComplete,
 * which fills userId and accessToken and posts code 7 or 8 so the handler calls requestData with
 * type 1 or 2. When LoginBeautyReceiver reports success, loginSuccess stores the credentials,
 * starts three background requests whose replies land in onSucceed, and finishes the activity.
 * loginType and ShareUtil.shareType decide which SDK receives activity results and Weibo intent
 * responses.
 */
package com.dorlavo.beautifulcloud.view.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.im.beautyreceive.LoginBeautyReceiver;
import com.dorlavo.beautifulcloud.im.qiyeyunreceive.LoginQiyeReceiver;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.LoginUtil;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;
import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.dorlavo.share.control.ShareCallBack;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling clicks, the activity is the ShareCallBack for QQ and Sina authorization and the
 * IWeiboHandler.Response that receives Weibo intent responses.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener,ShareCallBack,IWeiboHandler.Response{
	
	private static final String TAG = "UserLoginActivity";
	
	private EditText et_user_name;//手机号
	private EditText et_user_passward;//密码
	private Button btn_login;//登录的按钮
	
	private TextView tv_apply_register;//申请注册
	private TextView tv_forget_password;//忘记密码
	
	private Button btn_home;//首页
	private Button btn_business_cloud;//企业云
	
	private ImageView iv_login_qq;
	private ImageView iv_login_sina;
	
	//标题栏
	private LinearLayout layout_home;//首页
	private LinearLayout layout_business_cloud;
	
	
	/**
	 * Filled by login() and read again by requestData(0) and loginSuccess(0), so they must not
	 * change between the send and the success callback.
	 */
	private String phoneNum = "";
	private String passward = "";
	
	/**
	 * Codes 0 to 8 are what MyHandler switches on, while 10 and 11 below are only values stored in
	 * loginType.
	 */
	private static final int MSG_PHONE_TAG = 0; //手机号有误
	private static final int MSG_USER_NO_EXIST = 1; // 数据库中没有次手机号
	private static final int MSG_PASSWARD_EORRO = 2;//密码错误
	private static final int MSG_LOGIN_SECCESS = 3; // 登录成功
	private static final int MSG_LOGIN_FAIL = 4; // 登录失败
	private static final int MSG_NO_NET = 5; // 没有网络
	private static final int MSG_INPUT_PASSWORD = 6;//密码长度有误
	private static final int MSG_SINA_LOGIN_SUCCESS = 7;//新浪登录成功  获取到token !
	private static final int MSG_QQ_LOGIN_SUCCESS = 8;//QQ登录成功  获取到token !
	
	/**
	 * For login types 1 and 2 these are sent in place of the phone number and password: userId as
	 * username and accessToken as password.
	 */
	private String accessToken = "";
    private String userId = "";// 可以唯一标识该用户的Id 结合accessToken 使用
    
	private Handler handler;
    private static final String APP_ID = "YOUR_QQ_APP_ID"; // QQ登录
    
    private Facade4Share facade4Share = null;
    
    private static final String SCOPE = "all";

    /**
     * Stays 0 until a QQ or Sina icon is tapped, then holds 10 or 11; onActivityResult and
     * onResume use it to pick which SDK gets the result.
     */
    private int loginType = 0;
    
    private static final int MSG_LOGIN_SINA_TYPE = 10;//新浪登录
    private static final int MSG_LOGIN_QQ_TYPE = 11;//QQ登录
    
    
    private String skipPageName = ""; //从哪个页面过来。
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		
		ImBeautyConnect.getInstance();//启动im 服务的连接
		
		initView();
		
		getData();
		
		// The handler must exist before any click can reach login, sinaLogin or runTime, since
		// each of them posts to it.
		handler = new MyHandler();
		
		Config.setConfig(this);//配置
        
        facade4Share = Facade4Share.getInstance();
		
	}
	
	//从哪个页面来的。
	private void getData(){
		// Kept only so the register page can be told where the user came from when
		// tv_apply_register is tapped.
		skipPageName = selfData.getString("skipPageName");
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Error codes become localized toasts; code 7 continues Sina login with request type
			// 1, code 8 continues QQ login with type 2, and code 3 takes no action here.
			switch (msg.what) {
			case MSG_PASSWARD_EORRO:
				Util.myToast(UserLoginActivity.this, getResources().getString(R.string.msg_input_password));
				break;
			case MSG_PHONE_TAG:
				Util.myToast(UserLoginActivity.this, getResources().getString(R.string.msg_input_phone));
				break;
				
			case MSG_INPUT_PASSWORD:
				Util.myToast(UserLoginActivity.this, getResources().getString(R.string.msg_password_len));
				break;
			case MSG_USER_NO_EXIST:
				Util.myToast(UserLoginActivity.this, getResources().getString(R.string.msg_user_no_exist));
				break;
			case MSG_LOGIN_FAIL:
				Util.myToast(UserLoginActivity.this, getResources().getString(R.string.msg_user_login_fail));//登录失败
				break;
			case MSG_NO_NET:
				Util.myToast(UserLoginActivity.this, getResources().getString(R.string.msg_no_network));
				break;
			case MSG_LOGIN_SECCESS:
				break;
			case MSG_SINA_LOGIN_SUCCESS:
				Log.e("fff", "sina  新浪登录... ");
				requestData(1);
				break;
				
			case MSG_QQ_LOGIN_SUCCESS:
				requestData(2);
				break;
			default:
				break;
			}
		}
	}
	
	//初始化界面
	private void initView(){
		
		//首页
		btn_home = (Button)findViewById(R.id.btn_home);
		btn_business_cloud = (Button)findViewById(R.id.btn_business_cloud);
		btn_login = (Button)findViewById(R.id.btn_login);
		
		btn_business_cloud.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		
		//qq登录  sina登录
		iv_login_qq = (ImageView)findViewById(R.id.iv_login_qq);
		iv_login_sina = (ImageView)findViewById(R.id.iv_login_sina);
		
		iv_login_qq.setOnClickListener(this);
		iv_login_sina.setOnClickListener(this);
		
		tv_apply_register = (TextView)findViewById(R.id.tv_apply_register);
		tv_forget_password = (TextView)findViewById(R.id.tv_forget_password);
		
		tv_apply_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		
		et_user_name = (EditText)findViewById(R.id.et_user_name);
		et_user_passward = (EditText)findViewById(R.id.et_user_passward);
		
		layout_home = (LinearLayout)findViewById(R.id.layout_home);
		layout_home.setOnClickListener(this);
		
		layout_business_cloud = (LinearLayout)findViewById(R.id.layout_business_cloud);
		layout_business_cloud.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			
			// The bottom button and the title-bar layout both go to the main page.
			case R.id.btn_home:
			case R.id.layout_home:
				PageManage.toPage(PageDataKey.main);//去首页
				
			break;
			case R.id.btn_login://个人登录
				
				login();
				
			break;
			
			case R.id.layout_business_cloud:
				//判断是否登录过
				if(LocalBusiness.isBusinessLogin(this)){
					//登录过  企业云的界面
					PageManage.toPage(PageDataKey.CompanyCloud);
					//销毁之前的界面
					PageManage.popTobPage();
					
				}else {
					// With no enterprise login yet but a non-empty stored enterprise user name,
					// this branch only fetches the ImQiyeConnect instance; unlike
					// btn_business_cloud it starts no loading dialog or timeout.
					if(!"".equals(LocalBusiness.getBusinessUserName(this)) && null != LocalBusiness.getBusinessUserName(this)){
						//直接登录
						ImQiyeConnect qiye = ImQiyeConnect.getInstance();
					}else {
						//去企业云登录   专家登录
						PageManage.toPage(PageDataKey.GuwenLogin);
						//销毁之前的界面
						PageManage.popTobPage();
					}
				}
				
				break;
			case R.id.btn_business_cloud://企业登录
				
				// Same three-way choice as layout_business_cloud, but the stored-name branch also
				// shows a loading dialog guarded by the 60-second timeout.
				if(LocalBusiness.isBusinessLogin(this)){
					//登录过  企业云的界面
					PageManage.toPage(PageDataKey.CompanyCloud);
					//销毁之前的界面
					PageManage.popTobPage();
					
				}else {
					if(!"".equals(LocalBusiness.getBusinessUserName(this)) && null != LocalBusiness.getBusinessUserName(this)){
						//直接登录
						String message = getString(R.string.message_loading);
						runTime();
						DialogUtils.showLoading(this, message, true);
						ImQiyeConnect qiye = ImQiyeConnect.getInstance();
					}else {
						//去企业云登录   专家登录
						PageManage.toPage(PageDataKey.GuwenLogin);
						//销毁之前的界面
						PageManage.popTobPage();
					}
				}
				
				break;
				
			case R.id.tv_apply_register://申请注册
				// The register page's data bean is filled before navigating so that page can read
				// skipPageName when it opens.
				MyBean myBean = DataManage.LookupPageData(PageDataKey.register);
				myBean.putString("skipPageName", skipPageName);
				PageManage.toPage(PageDataKey.register);
				break;
			case R.id.tv_forget_password://忘记密码
				PageManage.toPage(PageDataKey.changePassword);
				break;
			case R.id.iv_login_qq://登录qq
				// loginType is set before the SDK call so onActivityResult forwards QQ's result to
				// mTencent.
				loginType = MSG_LOGIN_QQ_TYPE;
				//qq登录
				facade4Share.login(this, ShareType.QZONE, this);
				break;
			case R.id.iv_login_sina://登录sina
				// Setting shareType as well makes onResume pass the intent to the Weibo
				// responseListener.
				ShareUtil.shareType = ShareType.SINAWEIBO;
				loginType = MSG_LOGIN_SINA_TYPE;
				sinaLogin();//sina  的登录
				break;
			default:
				break;
		}
	
	}
	
	//登录
	private void login(){
		phoneNum = et_user_name.getText().toString().trim();//电话号码
		passward = et_user_passward.getText().toString().trim();//密码
		phoneNum = et_user_name.getText().toString().trim();//电话号码
		passward = et_user_passward.getText().toString().trim();//密码
		// Checks run in order phone, password length, network, and the first failure posts its
		// code and stops, so only one toast appears.
		if (!Util.isMobileNO(phoneNum)) {// 手机号有误
			handler.sendEmptyMessage(MSG_PHONE_TAG);
			return;
		}
		// The trimmed password must be 6 to 10 characters inclusive; a 5- or 11-character entry
		// posts MSG_INPUT_PASSWORD.
		if(passward.length() < 6 || passward.length() > 10){
			handler.sendEmptyMessage(MSG_INPUT_PASSWORD);
			return;
		}
		
		// Fails only when both isNetworkConnected and isWifiConnected return false.
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			handler.sendEmptyMessage(MSG_NO_NET);
			return;
		}
		//上面的输入检测ok了。请求网络数据吧!
		//需要显示 进度条  发给连接服务
		requestData(0);
		
	}
	//sina 登录
    private void sinaLogin(){

        // 没有网络时提示
        if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
            handler.sendEmptyMessage(MSG_NO_NET);
            return;
        }

        // The SDK reports back through OnComplete or OnError on this activity.
        facade4Share.login(this, ShareType.SINAWEIBO, this);
    }
	//判断 qq是否登录成功
	private boolean isLogin(){
		//取消qq 认证
		return true;
	}
	
	//qq 登录 成功 处理
	private void qqLogin(){
		// Posts the same code 8 as getQQAccessTokenAndroidUserInfo, so both lead to
		// requestData(2).
		handler.sendEmptyMessage(MSG_QQ_LOGIN_SUCCESS);
	}
	
	
	private void onLogout(){
		
        if (isLogin()) {
           
    			if (facade4Share.getiQZoneHelper().mTencent != null) {
    			    facade4Share.getiQZoneHelper().mTencent.logout(this);
                    if (!isLogin()) {
                     Toast.makeText(this, "注销成功", 1000).show();
                    }
				}
                
            
        }
    }
	
	//发送登录请求  获取 token
	private void requestData(int type){
	    
	    // getCurrentFocus can return null when no view has focus, so the keyboard is hidden only
	    // when something does.
	    if (getCurrentFocus() != null) {
	        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	     }
	    MyApplication.instance.isGetUserInfo = true;

	    Donsonim.ReqLogin.Builder m = Donsonim.ReqLogin.newBuilder();
	    
	    // Type 0 sends the phone number and the MD5 sum of the password; types 1 and 2 send the
	    // third-party id and token unchanged.
	    if(type == 0)
	    {
	    	m.setUsername(phoneNum);
	    	m.setPassword(Md5Utill.makeMd5Sum(passward));//密码
	    }
	    else
	    {
	    	Log.e("fan", "ffff  userId = "+userId);
	    	m.setUsername(userId);
	    	m.setPassword(accessToken);
	    }
        // Device token is the IMEI from AndroidUtils, device type is fixed at 4, and login type
        // echoes 0, 1 or 2.
        m.setDevicetoken(AndroidUtils.getImeiId(this));
        m.setDevicetype(4);
        m.setLogintype(type);

        Donsonim.ReqLogin m1 = m.build();
        int sendseq = ImBeautyConnect.getInstance().sendImInfoAutoSeq(Donsonim.Cmd.CMD_LOGIN, m1);
        // The loading dialog and timeout start only when sendImInfoAutoSeq returns a positive
        // sequence; otherwise no dialog appears, though the success listener below is still
        // registered.
        if(sendseq > 0)
        {
        	String  message = getString(R.string.message_loading);
			DialogUtils.showLoading(this, message, true);
			runTime();
        }
        // The listener captures type so loginSuccess knows whether to store the phone credentials
        // or the third-party ones.
        LoginBeautyReceiver.setLoginSuccessListener(new LoginBeautyReceiver.LoginSuccessListener() {
			
			@Override
			public void loadData() {
				//开始去请求 其他的数据吧。
				loginSuccess(type);
			}
		});
        
		
	}
	
	/**
	 * Fires when no login result closed the dialog in time: it closes the loading dialog and shows
	 * a timeout toast.
	 */
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			DialogUtils.closeLoading();
			DialogUtils.showToast(UserLoginActivity.this, "登录超时！");
		}
	};
	
	//登录超时计时
	private void runTime(){
		// Removing the pending callback first means repeated taps restart one 60-second window
		// (1000*60 = 60000 ms) instead of stacking several.
		handler.removeCallbacks(run);
		handler.postDelayed(run, 1000*60);
	}
	
	
	/**
	 * 登录成功之后
	 * 需要去获取 我的萌友列表  我的专家列表
	 * 并上传当前的经纬度
	 */
	private void loginSuccess(int type){
		//登录成功之后   保存用户的登录信息
		if(type == 0)
		{
			LoginUtil.writeLoginInfo(this, phoneNum, passward,type);
		}
		else
		{
			LoginUtil.writeLoginInfo(this, userId, accessToken,type);
		}
		//去请求 萌友列表
		requestMengyouList();
		//去请求专家列表
		requestGuwenList();
		
		//获取当前的地址 去请求
		requestUserLocation();
		
		// The activity finishes before code 3 is posted, and MyHandler takes no action for that
		// code.
		finish();
		handler.sendEmptyMessage(MSG_LOGIN_SECCESS);
	}
	
	
	private void requestUserLocation(){
		
		Location location = Util.getLocation(this);
		double longtitude_d; // 经度
		double latitude_d;// 纬度
		// Location fields are strings; the upload happens only when both are non-empty, and
		// Double.parseDouble throws NumberFormatException if either holds non-numeric text.
		if(!TextUtils.isEmpty(location.longitude) &&   !TextUtils.isEmpty(location.latigude)){
			longtitude_d = Double.parseDouble(location.longitude);
			latitude_d = Double.parseDouble(location.latigude);
			 
			// The same key is given to startBusiness below and matched against sessionData in
			// onSucceed.
			RequestEntity requestEntity = new RequestEntity("UserLocation", this);
			MyBean requestParam = requestEntity.getRequestParam();
			// Keys a and z carry the user id and token from LocalBusiness, as in the two list
			// requests; b and c carry longitude and latitude.
			requestParam.putString("a", LocalBusiness.getUserId());
			requestParam.putDouble("b", longtitude_d);
			requestParam.putDouble("c", latitude_d);
			requestParam.putString("z",LocalBusiness.getUserToken());
			requestParam.putString("cityid", Util.getCityId(this));//城市id
			
			requestParam.putBoolean("_@isShowLoading", false);
			
			PortBusiness.getInstance().startBusiness(requestEntity, "UserLocation");
			
		}
	}
	
	
	private void requestGuwenList() {
		RequestEntity requestEntity = new RequestEntity(
				"MyAdviser", this);
		MyBean requestParam = requestEntity.getRequestParam();
		// Same a and z parameters as the friend-list request; only the business key differs.
		requestParam.putString("a", LocalBusiness.getUserId());
		requestParam.putString("z", LocalBusiness.getUserToken());
		
		requestParam.putBoolean("_@isShowLoading", false);
		
		PortBusiness.getInstance().startBusiness(requestEntity,
				"MyAdviser");
	}

	private void requestMengyouList() {
		RequestEntity requestEntity = new RequestEntity(
				"MyAdorableFriends", this);
		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.putString("a", LocalBusiness.getUserId());
		requestParam.putString("z", LocalBusiness.getUserToken());
		
		requestParam.putBoolean("_@isShowLoading", false);
		
		PortBusiness.getInstance().startBusiness(requestEntity,
				"MyAdorableFriends");
	}
		
	 
	private void getSinaAccessTokenAndUserInfo(){
		Log.e("fff", "sina  新浪登录成功,获取token。。。 ");
        // Reads the token the Sina helper holds after authorization; the token is stored at once,
        // but userId is set only when the uid lookup returns.
        Oauth2AccessToken accessToken1 = facade4Share.getiSinahelper().accessToken;
        
        accessToken = accessToken1.getToken();//可以唯一标识用户的token
        
        AccountAPI ac = new AccountAPI(accessToken1);
        ac.getUid(new RequestListener() {
			
			@Override
			public void onIOException(IOException arg0) {
				
			}
			
			@Override
			public void onError(WeiboException arg0) {
				
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream arg0) {
				
			}
			
			@Override
			public void onComplete(String arg0) {
				// A reply without uid throws JSONException, which is swallowed, so no code 7 is
				// posted and login stops without a message; onIOException and onError also end
				// silently.
				try {
					JSONObject json = new JSONObject(arg0);
					userId = json.getString("uid");
					Log.e("fff", "sina  新浪登录成功! ");
					// Posting to the handler moves requestData onto the main looper the handler
					// was created on, away from the Weibo listener callback.
					handler.sendEmptyMessage(MSG_SINA_LOGIN_SUCCESS);
				} catch (JSONException e) {
				}
				
			}
		});
	}
	
	 @Override
	  protected void onResume() {
		super.onResume();
		//新浪的登录的方式
		if(loginType == MSG_LOGIN_SINA_TYPE|| ShareUtil.shareType == ShareType.SINAWEIBO){
			facade4Share.getiSinahelper().getWeiboAPI().responseListener(getIntent(), this);
		}
	  }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded by loginType; while it is still 0 neither SDK receives them.
		if (loginType == MSG_LOGIN_SINA_TYPE) {
			facade4Share.getiSinahelper().onActivityResult(requestCode, resultCode, data);
		} else if (loginType == MSG_LOGIN_QQ_TYPE) {
			if (facade4Share.getiQZoneHelper().mTencent != null) {
			    facade4Share.getiQZoneHelper().mTencent.onActivityResult(requestCode,
						resultCode, data);
				
			}
		}
	  }
	 
	  @Override
	  protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent, here and in later onResume calls, return the newest intent
        // rather than the one that started the activity.
        setIntent(intent);
        facade4Share.getiSinahelper().getWeiboAPI().responseListener(getIntent(), UserLoginActivity.this);
      }
	  
	    @Override
	    public int OnComplete(ShareType type, MegType megType) {
	        System.err.println("微博返回"+type+"成功"+megType);
	        
	        // Dispatches by platform: Sina goes on to the uid lookup, QZONE reads the openid and
	        // token directly; the return value is always 0.
	        if(type.equals(ShareType.SINAWEIBO)){
	        	getSinaAccessTokenAndUserInfo();
	        }
	        if(type == ShareType.QZONE){
	        	getQQAccessTokenAndroidUserInfo();
	        }
	        return 0;
	    }
	    
	    public void getQQAccessTokenAndroidUserInfo()
	    {
	    	Log.e("fan", "getQQAccessTokenAndroidUserInfo");
	    	// The QQ openid serves as userId, paired with the QQ access token as the password in
	    	// requestData(2).
	    	userId = facade4Share.getiQZoneHelper().getmTencent().getOpenId();
	    	accessToken = facade4Share.getiQZoneHelper().getmTencent().getAccessToken();
	    	handler.sendEmptyMessage(MSG_QQ_LOGIN_SUCCESS);
	    	Log.e("fan", "QQ登录成功 获去userId---"+userId);
	    }

	    @Override
	    public int OnError(ShareType type, MegType megType) {
	        // Only logs; no handler message is posted, so no toast or dialog appears for a failed
	        // authorization.
	        System.err.println("新浪微博返回"+type+"失败"+megType);
	        return 0;
	    }
	    
	    @Override
		public void onResponse(BaseResponse baseResp) {
			// Every errCode falls to default, so any Weibo response finishes this activity.
			switch (baseResp.errCode) {
			default:
				Log.e("ffffffff", "ffff   onResponse");
				finish();
				break;
			}
		}
	    
    /**
     * onComplete hands the JSON to doComplete, which does nothing unless overridden; errors and
     * cancellation are only logged.
     */
    private class BaseUiListener implements IUiListener {
	    	
	    	@Override
			public void onComplete(JSONObject response) {
				doComplete(response);
			}
			
			protected void doComplete(JSONObject values) {
				
			}

			@Override
			public void onError(UiError e) {
				Log.e("ffff", "onError:  code:" + e.errorCode + " msg:" + e.errorMessage + ", detail:" + e.errorDetail);
			}

			@Override
			public void onCancel() {
				Log.e("ffff", "onCancel");
			}
	    }
	    
	    
	    
	    
		@Override
		public void onSucceed(String businessKey, boolean isLoadCache,
				JSONObject jsonObject, Object sessionData) {
			super.onSucceed(businessKey, isLoadCache, jsonObject, sessionData);
			// sessionData is cast to String and compared with the three names given to
			// startBusiness; the adviser list is written with flag 1 and the friend list with flag
			// 0.
			String session = (String) sessionData;
			if (session.equals("MyAdviser")) {
				// 写入
				Facade4db.writeFriendList(jsonObject.optJSONArray("a"), 1);
			} else if (session.equals("MyAdorableFriends")) {
				
				// 这个是去写入数据库
				Facade4db.writeFriendList(jsonObject.optJSONArray("a"), 0);
				
			}else if(session.equals("UserLocation")){
				//上传经纬度的数据
				int result = jsonObject.optInt("a");
				// optInt returns 0 when "a" is missing, so a reply without that field is also
				// logged as a successful upload.
				if(result == 0){
					LogUtil.d(TAG, "上传经纬度成功");
				}else {
					LogUtil.d(TAG, "上传经纬度失败");
				}
					
			}
		}

		@Override
		public void onErrorResult(String businessKey, String what, String code,
				Object sessionData) {
			super.onErrorResult(businessKey, what, code, sessionData);
		}
	    
	    private void businessLoginSuccess() {
				// Stores the enterprise user name and password with login type 3, then opens
				// CompanyCloud and pops the login page.
				LoginUtil.writeLoginBusinessInfo(
						this,
						LocalBusiness.getBusinessUserName(this),
						LocalBusiness.getBusinessUserPassword(this),
						3);
				//跳转到 企业云界面
				
				PageManage.toPage(PageDataKey.CompanyCloud);
				
				//销毁之前的登录的页面
				PageManage.popTobPage();
	}

		
	@Override
	protected void onStop() {
		super.onStop();
		// Closing the dialog and removing the timeout keeps the timeout toast from appearing after
		// the user leaves; the enterprise login listener is cleared as well.
		DialogUtils.closeLoading();
		handler.removeCallbacks(run);
		LoginQiyeReceiver.setLoginListener(null);
	}
}
