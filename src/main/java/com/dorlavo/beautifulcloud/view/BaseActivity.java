/*
 * Keeps the app's two IM long connections and its server online status in step with whether the
 * app is visible, for every activity built on it. When a stop finds the app in the background,
 * onStop clears the shared static flag, closes both connections and reports status 0. The next
 * onResume that sees the flag cleared reinitialises them and reports status 1. It also routes Sina
 * Weibo share results to the share facade and reports resume and pause to Umeng analytics.
 */
package com.dorlavo.beautifulcloud.view;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.BasePage;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends BasePage implements IBusinessHandle,
		IWeiboHandler.Response {

	/**
	 * Static, so all subclasses share it; because it starts true, the first resume after launch
	 * does not call init2.
	 */
	private static boolean isActive = true;

	public BaseActivity() {

	}

	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			LogUtil.w("fan", "$$$$$$程序进入后台！关闭长连接");
			isActive = false;
			ImBeautyConnect.getInstance().close();
			ImQiyeConnect.getInstance().close();
			reqestUpdateOnlineStatus(this, 0);
		}

	}

	/**
	 * Sends the stored user id and token with the given status (0 on going to background, 1 on
	 * return), with _@isShowLoading set to false. The activity passed in is the request's handler,
	 * so its onSucceed gets the reply.
	 */
	public static void reqestUpdateOnlineStatus(BaseActivity icontext,
			int status) {

		RequestEntity entity = new RequestEntity("UpdateOnlineStatus", icontext);
		MyBean bean = entity.getRequestParam();
		bean.putString("userid", LocalBusiness.getUserId());
		bean.putString("token", LocalBusiness.getUserToken());
		bean.putInt("status", status);
		bean.putBoolean("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(entity, "UpdateOnlineStatus");
		LogUtil.e("fan", "$$$$$$程序进入后台！ 发送离线状态");
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (businessType.equals("UpdateOnlineStatus")) {
			LogUtil.e("fan", "$$$$$$程序进入后台！ 发送离线状态" + response);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// The current intent goes to the Weibo API only when the last share targeted Sina Weibo;
		// any exception is printed and resume carries on.
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			Log.e("fan", "beautydetail 新浪微博返回");
			try {
				Facade4Share.getInstance().getiSinahelper().getWeiboAPI()
						.responseListener(getIntent(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		MobclickAgent.onResume(this);
		LogUtil.e("fan", "baseactivity onResume" + isActive);
		// The flag is reset before reconnecting, so only one resume reconnects after each
		// background stop.
		if (!isActive) {
			isActive = true;
			ImBeautyConnect.getInstance().init2();
			ImQiyeConnect.getInstance().init2();
			reqestUpdateOnlineStatus(this, 1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			try {
				Facade4Share.getInstance().getiSinahelper()
						.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onResponse(BaseResponse arg0) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Needed so that getIntent in onResume passes this newest intent to the Weibo API.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns false if the process list is null, or if the app's process is not foreground while a
	 * launcher package's process is. Otherwise it returns true, even when neither is foreground.
	 */
	public static boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) MyApplication.instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = MyApplication.instance.getPackageName();
		// 获取所有正在运行的app
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		boolean isApp = false;
		boolean isHome = false;
		List<String> homeList = getHomes();
		// Example: with the app foreground, isApp is true and the result is true; with the app
		// hidden and a launcher in front, isApp is false, isHome is true, and the result is false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isApp = true;
				continue;
			} else if (homeList != null && homeList.size() > 0) {
				if (homeList.contains(appProcess.processName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isHome = true;
				}
			}
		}
		LogUtil.v("心跳1", "isAppOnForeground isApp=" + isApp + " isHome=" + isHome);
		// only treated as background when the launcher is in front
		if (!isApp && (isApp || isHome)) {
			return false;
		}
		return true;
	}

	/**
	 * Lists the package of every activity that answers MAIN with CATEGORY_HOME; a package with
	 * several such activities appears several times.
	 */
	private static List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = MyApplication.instance
				.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
			LogUtil.i("home", "packageName =" + ri.activityInfo.packageName);
		}
		return names;
	}

}
