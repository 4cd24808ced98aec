/*
 * Keeps the app's session state for a customer account and a business account in static fields,
 * mirroring the customer id, token and a team id into a private SharedPreferences file while other
 * values go through AndroidUtils keys. The Context-taking getters read persisted values and the
 * no-argument ones return the in-memory copy, so the two agree only after a setter that takes a
 * Context has run. reLogin and reLoginBusiness rebuild an IM login request from stored
 * credentials. The lazily created singleton also sends collection and product-swap requests
 * through PortBusiness and caches city data and a cart count.
 */
package com.dorlavo.beautifulcloud.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.LoginUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalBusiness {
	/**
	 * In-memory customer id and token; both start empty and are set by either setter overload, but
	 * only the Context overloads also write them to preferences, and isLogin looks only at the
	 * preferences.
	 */
	private static String userId = "";
	private static String userToken = "";
	/**
	 * Business account state lives only in these statics; none of their setters persist them, so
	 * after a process restart isBusinessLogin reports false until the setters run again.
	 */
	private static String businessUserId = "";
	private static String businessUserToken = "";
	private static String businessSalonId = "";
	private static String meiliyunTuanduiId = "";
	/**
	 * Keys inside the private preferences file "com.dorlavo.beautifulcloud.view.beautyCloud",
	 * which every Context-taking id, token and team-id accessor opens by name.
	 */
	private static final String USERID = "userid";
	private static final String USERTOKEN = "token";
	private static final String MEILIYUNTUANDUIID = "meiliyuntuanduiid";
	public static Bitmap UserBimap = null;
	private JSONArray cityData;
	private static LocalBusiness localBusiness;
	public static JSONArray getWordFilter;
	private int shoppingcartNum = 0;
	
	//app全局变量
	public static boolean IsEdite = false;
	private static String maxordernumber;
	private static final String MAXORDERNUMBER = "MAXORDERNUMBER";
	/**
	 * Persists the value through AndroidUtils under MAXORDERNUMBER; the static maxordernumber
	 * field is not touched.
	 */
	public static void savemaxordernumber(Context context, String value) {
		AndroidUtils.saveStringByKey(context, MAXORDERNUMBER, value);
	}
	public static String getmaxordernumber(Context context) {
		// Reads the stored value and returns "1" when it equals the empty string, otherwise reads
		// it a second time and returns that, so after savemaxordernumber(ctx, "57") the result is
		// "57" and after savemaxordernumber(ctx, "") it is "1" again.
		return AndroidUtils.getStringByKey(context,MAXORDERNUMBER).equals("")?
				"1": AndroidUtils.getStringByKey(context, MAXORDERNUMBER);
	}
	//app全局变量
	private static String maxhuodongid;
	private static final String MAXHUODONGID = "MAXHUODONGID";
	public static void savemaxhuodongid(Context context, String value) {
		AndroidUtils.saveStringByKey(context, MAXHUODONGID, value);
	}
	public static String getmaxhuodongid(Context context) {
		// Same empty-to-"1" default as getmaxordernumber, under MAXHUODONGID.
		return AndroidUtils.getStringByKey(context,MAXHUODONGID).equals("")?
				"1": AndroidUtils.getStringByKey(context, MAXHUODONGID);
	}
	private static String maxticketid;
	private static final String MAXTICKETID = "MAXTICKETID";
	public static void savemaxticketid(Context context, String value) {
		AndroidUtils.saveStringByKey(context, MAXTICKETID, value);
	}
	public static String getmaxticketid(Context context) {
		// Same pattern again for MAXTICKETID; the three counters use separate keys and never share
		// a value.
		return AndroidUtils.getStringByKey(context,MAXTICKETID).equals("")?
				"1": AndroidUtils.getStringByKey(context, MAXTICKETID);
	}
	

	/**
	 * Static int, so it starts at 0 until setBusinessType runs.
	 */
	private static int businessType;// 当前业务

	/**
	 * Creates the instance on first call and returns that same object afterwards, so cityData and
	 * shoppingcartNum set through one caller are visible to all others.
	 */
	public static LocalBusiness getInstance() {
		if (localBusiness == null) {
			localBusiness = new LocalBusiness();
		}
		return localBusiness;
	}

	public static String getUserId() {
		return userId;
	}
	/**
	 * Reads the persisted id, which can differ from getUserId() when the no-Context setter was
	 * last used or after a restart before any setter runs.
	 */
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
		return sp.getString(USERID, "");
	}

	public static void setUserId(String userIds, Context context) {
		userId = userIds;
		SharedPreferences sp = context.getSharedPreferences(
				"com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread and must finish before isLogin or
		// getUserId(Context) see the new id.
		sp.edit().putString(USERID, userIds).commit();
	}
	public static void setUserId(String userIds) {
		userId = userIds;
	}
	public static String getUserToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
		return sp.getString(USERTOKEN, "");
	}

	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String userTokens, Context context) {
		userToken = userTokens;
		SharedPreferences sp = context.getSharedPreferences(
				"com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
		sp.edit().putString(USERTOKEN, userToken).commit();
	}
	
	public static void setUserToken(String userTokens) {
		userToken = userTokens;
	}
	public static String getBusinessUserId() {
		return businessUserId;
	}

	public static void setBusinessUserId(String businessUserId) {
		LocalBusiness.businessUserId = businessUserId;
	}

	public static void setBusinessType(int type) {
		businessType = type;
	}

	public static int getBusinessType() {
		return businessType;
	}

	public static String getBusinessUserToken() {
		return businessUserToken;
	}

	public static void setBusinessUserToken(String businessUserToken) {
		LocalBusiness.businessUserToken = businessUserToken;
	}

	public static String getBusinessSalonId() {
		return businessSalonId;
	}

	public static void setBusinessSalonId(String businessSalonId) {
		LocalBusiness.businessSalonId = businessSalonId;
	}

	// 退出登录
	public static void logout(Context context) {
		setUserId("",context);
		setUserToken("",context);
		LoginUtil.writeLoginInfo(context, "", "", 0);
		LocalBusiness.saveUserPic(context, "");
		ImBeautyConnect.getInstance().close();
	}

	/**
	 * Decides from preferences, not the statics: for example id "12" with token "" gives false,
	 * and both non-empty gives true.
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
		String userid = sp.getString(USERID, "");
		String token = sp.getString(USERTOKEN, "");
		return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token);
	}

	public static String getUserName(Context context) {
		String userName = LoginUtil.getUserName(context,
				"login_username");
		return userName;
	}

	public static void setUserName(Context context, String name) {
		LoginUtil.setUserName(context, name);
	}

	public static String getUserPassword(Context context) {
		String userPassword = LoginUtil.getUserPassword(context,
				"login_password");
		return userPassword;
	}

	public static int getLoginType(Context context) {
		return LoginUtil.getLoginType(context, "login_type");
	}

	/**
	 * Clears the statics that isBusinessLogin checks and the stored business login info; the
	 * business avatar and IM business token are not cleared here.
	 */
	public static void logoutBusiness(Context context) {
		setBusinessUserId("");
		setBusinessUserToken("");
		LoginUtil.writeLoginBusinessInfo(context, "", "", 0);
	}

	/**
	 * The Context argument is not used; the result depends only on the two statics.
	 */
	public static boolean isBusinessLogin(Context context) {

		return !TextUtils.isEmpty(businessUserId)
				&& !TextUtils.isEmpty(businessUserToken);
	}

	
	public static String getBusinessUserName(Context context) {
		String userName = LoginUtil.getBusinessUserName(context,
				"login_username");
		return userName;
	}

	public static String getBusinessUserPassword(Context context) {
		String userPassword = LoginUtil.getBusinessUserPassword(context,
				"login_password");
		return userPassword;
	}

	public static int getBusinessLoginType(Context context) {
		int loginType = LoginUtil.getBusinessLoginType(context,
				"login_type");
		return loginType;
	}
	public static void setMeiliyunTuanduiId(String meiliyunTuanduiId) {
		LocalBusiness.meiliyunTuanduiId = meiliyunTuanduiId;
	}
	
	/**
	 * Reads the persisted team id; getMeiliyunTuanduiId() without a Context returns the in-memory
	 * one, which setMeiliyunTuanduiId(String) changes without saving.
	 */
	public static String getMeiliyunTuanduiId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
		return sp.getString(MEILIYUNTUANDUIID, "");
	}

	// 返回的是已设置的值
	public static String getMeiliyunTuanduiId() {
		
		return meiliyunTuanduiId;
	}

	public static void setMeiliyunTuanduiId(String MeiliyunTuanduiId, Context context) {
		meiliyunTuanduiId = MeiliyunTuanduiId;
		SharedPreferences sp = context.getSharedPreferences(
				"com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
		sp.edit().putString(MEILIYUNTUANDUIID, MeiliyunTuanduiId).commit();
	}


	/**
	 * 是否打开消息通知
	 */
	public static int getIsOpenPush(Context context) {
		return 0;
	}

	public static String getUserPic(Context context) {
		return AndroidUtils.getStringByKey(context, "USER_FACE_PIC");
	}

	public static String getBusinessUserPic(Context context) {
		return AndroidUtils.getStringByKey(context,
				"BUSINESS_USER_FACE_PIC");
	}

	public static String getIMLoginToken(Context context) {
		return AndroidUtils.getStringByKey(context, "IM_LOGIN_TOKEN");
	}

	public static String getIMBusinessLoginToken(Context context) {
		return AndroidUtils.getStringByKey(context,
				"IM_BUSINESS_LOGIN_TOKEN");
	}

	public static long getUserTimestamp(Context context) {
		return AndroidUtils.getLongByKey(context, "USER_LOGIN_TIMESTAMP");
	}

	/**
	 * 获取应用版本名
	 */
	public static String getAppVersionCode(Context context) {
		return AndroidUtils.getAppVersionName(context);
	}

	/**
	 * Falls back to "1.0.0" when the package lookup throws, since the exception is caught and
	 * ignored; a successful lookup returns the manifest versionName.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "1.0.0";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 是否有声音
	 */
	public static boolean isSound(Context context) {
		return false;
	}

	/**
	 * 是否振动
	 */
	public static boolean isShake(Context context) {
		return false;
	}

	public static void saveUserPic(Context context, String picUrl) {
		AndroidUtils.saveStringByKey(context, "USER_FACE_PIC", picUrl);
	}

	public static void saveBusinessUserPic(Context context, String picUrl) {
		AndroidUtils.saveStringByKey(context, "BUSINESS_USER_FACE_PIC",
				picUrl);
	}

	public static void saveUserType(Context context, int type) {
		AndroidUtils.saveIntByKey(context, "USER_TYPE", type);
	}

	public static void saveUserScreenName(Context context, String name) {
		AndroidUtils.saveStringByKey(context, "SCREEN_NAME", name);
	}

	public static String getUserScreenName(Context context) {
		return AndroidUtils.getStringByKey(context, "SCREEN_NAME");
	}

	public static void saveIsOpenPush(Context context, int isOpenPush) {
		AndroidUtils.saveIntByKey(context, "IS_OPEN_PUSH", isOpenPush);
	}

	public static void saveIMLoginToken(Context context, String imToken) {
		AndroidUtils.saveStringByKey(context, "IM_LOGIN_TOKEN", imToken);
	}

	public static void saveIMBusinessLoginToken(Context context, String imToken) {
		AndroidUtils.saveStringByKey(context, "IM_BUSINESS_LOGIN_TOKEN",
				imToken);

	}

	/**
	 * 修改版本号
	 */
	public static void updateVersion(Context context) {
	}

	/**
	 * Resets MyApplication's isGetUserInfo flag before anything else, even when the stored
	 * credentials are incomplete and no request is sent.
	 */
	public static void reLogin(final Context context) {
		MyApplication.instance.isGetUserInfo = false;
		String token = LocalBusiness.getIMLoginToken(context);
		String password = LocalBusiness.getUserPassword(context);
		String useName = LocalBusiness.getUserName(context);
		int loginType = LocalBusiness.getLoginType(context);

		// The stored IM token only gates the request and is not put into it; all three strings
		// must be non-empty, otherwise the method returns without contacting the IM server.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(useName)) {
			LogUtil.w("im_", "后台自动重新登陆");
			Donsonim.ReqLogin.Builder reqLoginBuilder = Donsonim.ReqLogin
					.newBuilder();
			reqLoginBuilder.setUsername(useName);
			// The password is sent as its MD5 digest via Md5Utill, and the device token field
			// receives the IMEI from AndroidUtils.
			reqLoginBuilder.setPassword(Md5Utill.makeMd5Sum(password));
			reqLoginBuilder.setDevicetoken(AndroidUtils
					.getImeiId(context));
			reqLoginBuilder.setDevicetype(4);
			reqLoginBuilder.setLogintype(loginType);
			Donsonim.ReqLogin login = reqLoginBuilder.build();
			// Goes over the customer IM connection, the same one that logout closes.
			ImBeautyConnect.getInstance().sendImInfoAutoSeq(Donsonim.Cmd.CMD_LOGIN,
					login);
		}
	}

	/**
	 * Mirror of reLogin reading the business username, password, login type and IM business token,
	 * and sending over ImQiyeConnect instead of ImBeautyConnect.
	 */
	public static void reLoginBusiness(final Context context) {
		MyApplication.instance.isGetUserInfo = false;
		String token = LocalBusiness.getIMBusinessLoginToken(context);
		String password = LocalBusiness.getBusinessUserPassword(context);
		String useName = LocalBusiness.getBusinessUserName(context);
		int loginType = LocalBusiness.getBusinessLoginType(context);

		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(useName)) {
			LogUtil.w("im_", "后台自动重新登陆");
			Donsonim.ReqLogin.Builder reqLoginBuilder = Donsonim.ReqLogin
					.newBuilder();
			reqLoginBuilder.setUsername(useName);
			reqLoginBuilder.setPassword(Md5Utill.makeMd5Sum(password));
			reqLoginBuilder.setDevicetoken(AndroidUtils
					.getImeiId(context));
			reqLoginBuilder.setDevicetype(4);
			reqLoginBuilder.setLogintype(loginType);
			Donsonim.ReqLogin login = reqLoginBuilder.build();
			ImQiyeConnect.getInstance().sendImInfoAutoSeq(Donsonim.Cmd.CMD_LOGIN,
					login);
		}
	}

	public static boolean getGroupMessageTipOpen(String groupId, Context context, String userId) {
		return false;
	}

	/**
	 * Sends a CollectNewsOrGoods request for one news item or product; collectionType is sent as
	 * "type" and also chooses the toast, 2 for collect and 3 for cancel.
	 */
	public void requestCollection(final Context context,final String beautyOrProduct, final int collectionType,
			final IBusinessHandle handle) {
		RequestEntity requestEntity = new RequestEntity(
				BusinessType.CollectNewsOrGoods, new IBusinessHandle() {

					@Override
					public void onSucceed(String businessName,
							boolean successOrFail, JSONObject jsonObject,
							Object reuseObject) {
						// The caller's handle is notified before any toast, so handle must be
						// non-null; onCancel is not forwarded to it.
						handle.onSucceed(businessName, successOrFail,
								jsonObject, reuseObject);
						if (jsonObject != null) {
							int res = jsonObject.optInt("response");
							// Any response other than 1 counts as success, including a missing
							// field, which optInt reads as 0: response 0 with type 2 toasts 收藏成功,
							// with type 3 取消成功, and with any other type shows nothing.
							if (res != 1 && collectionType == 2) {//收藏成功
								DialogUtils.showToast(context, "收藏成功");
							} else if(res != 1 && collectionType == 3){//取消成功
								DialogUtils.showToast(context, "取消成功");
							}
							// Response 1 means failure, shown with the server's failmsg text
							// regardless of collectionType.
							if (res == 1) {
								DialogUtils.showToast(context,
										jsonObject.optString("failmsg"));
							}
						}
					}

					@Override
					public void onErrorResult(String businessName,
							String errorMsg, String errorCode, Object reuseObject) {
						handle.onErrorResult(businessName, errorMsg, errorCode, reuseObject);
					}

					@Override
					public void onCancel(String businessName, Object reuseObject) {

					}
				});
		MyBean params = requestEntity.getRequestParam();
		// Id and token come from preferences through the Context overloads, so they reflect the
		// last Context setter call, not a value set only in memory; the token key is spelled
		// "toten".
		params.put("userid", getUserId(context));
		params.put("toten", getUserToken(context));
		params.put("newsorgoodsid", beautyOrProduct);
		params.put("type", collectionType);
		// Passes null as the second argument of startBusiness; results arrive only through the
		// wrapper handle built above.
		PortBusiness.getInstance().startBusiness(requestEntity, null);

	}

	public void setCityData(JSONArray cityData) {
		this.cityData = cityData;
	}

	public JSONArray getCityData() {
		return cityData;
	}
	/* 设置购物车数量 */
	public void setShoppingcartNum(int shoppingcartNum) {
		this.shoppingcartNum = shoppingcartNum;
	}

	/* 获取购物车数量 */
	public int getShoppingcartNum() {
		// Negative stored counts read as zero, e.g. setShoppingcartNum(-2) then getShoppingcartNum
		// returns 0.
		return shoppingcartNum > 0 ? shoppingcartNum : 0;
	}
	/**
	 * Swaps one recommended product for another under meizhuangwuid; unlike requestCollection it
	 * shows a toast only on failure (response 1), leaving success feedback to the caller's handle.
	 */
	public void requestProductChange(final Context context,final String meizhuangwuid, final String oldgoodsid,
			final String newgoodsid, final IBusinessHandle handle) {
		RequestEntity requestEntity = new RequestEntity(
				BusinessType.MeiZhuangDBgoodsChange, new IBusinessHandle() {

					@Override
					public void onSucceed(String businessName,
							boolean successOrFail, JSONObject jsonObject,
							Object reuseObject) {
						handle.onSucceed(businessName, successOrFail,
								jsonObject, reuseObject);
						if (jsonObject != null) {
							int res = jsonObject.optInt("response");
							if (res == 1) {
								DialogUtils.showToast(context,
										jsonObject.optString("failmsg"));
							}
						}
					}

					@Override
					public void onErrorResult(String businessName,
							String errorMsg, String errorCode, Object reuseObject) {
						handle.onErrorResult(businessName, errorMsg, errorCode, reuseObject);
					}

					@Override
					public void onCancel(String businessName, Object reuseObject) {

					}
				});
		MyBean params = requestEntity.getRequestParam();
		params.put("userid", getUserId(context));
		params.put("toten", getUserToken(context));
		params.put("meizhuangwuid", meizhuangwuid);
		params.put("oldgoodsid", oldgoodsid);
		params.put("newgoodsid", newgoodsid);
		PortBusiness.getInstance().startBusiness(requestEntity, null);

	}
	/**
	 * 显示登录窗口
	 */
	public void showLoginDialog(final Context context) {
		DialogUtils.showMyDialog(context,
				context.getString(R.string.tv_prompt),
				context.getString(R.string.msg_no_login),
				context.getString(R.string.tv_ok),
				context.getString(R.string.tv_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK navigates to the login page via PageManage and then cancels the
						// dialog; only this one listener is passed to the dialog.
						PageManage.toPageUnfinishSelf(PageDataKey.login);
						dialog.cancel();
					}
				});

	}
}
