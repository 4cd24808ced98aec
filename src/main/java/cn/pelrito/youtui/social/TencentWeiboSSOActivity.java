/*
 * Gets a QQ login session through the Tencent SDK for a caller and returns the access token, a
 * formatted expiry time and the open id as extras. onCreate creates the SDK instance, stores the
 * caller's "state" extra and then logs in. A session that is already valid is answered at once;
 * otherwise the SDK login flow runs and its listener replies. Every reply passes through result(),
 * which echoes the stored state, sets the code and finishes. onActivityResult hands results back
 * to the SDK so the listener fires.
 */
package cn.pelrito.youtui.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 
 * 代理扣扣SSO登录
 *
 */
public class TencentWeiboSSOActivity extends Activity {

	private Tencent mTencent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// getData must run before login because the valid-session branch calls result() at once
		// and needs state set.
		getData();
		login();
	}

	/**
	 * 
	 * 初始化QQ SDK对象
	 *
	 */
	private void init() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
	}

	/**
	 * 
	 * 登录授权
	 *
	 */
	private void login() {
		// This call does nothing here because onCreate has already created the instance.
		init();
		// An existing valid session skips the login screen and returns the cached credentials
		// right away.
		if (mTencent.isSessionValid()) {
			Intent data = new Intent();
			data.putExtra("AccessToken", getToken());
			data.putExtra("ExpiresTime", getExpiresTime());
			data.putExtra("OpenId", getOpenId());
			result(Activity.RESULT_OK, data);
		} else {
			mTencent.login(this, "all", new IUiListener() {

				public void onComplete(JSONObject response) {
					Intent data = new Intent();
					data.putExtra("AccessToken", getToken());
					// On this path the formatted date from getExpiresTime() is sent as well.
					data.putExtra("ExpiresTime", getExpiresTime());
					data.putExtra("OpenId", getOpenId());
					result(Activity.RESULT_OK, data);
				}

				public void onError(UiError e) {
					String error = e.errorMessage;
					Intent data = new Intent();
					data.putExtra("Error", error);
					// As with sharing, SDK errors use RESULT_FIRST_USER with the message under
					// "Error".
					result(Activity.RESULT_FIRST_USER, data);
				}

				public void onCancel() {
					result(Activity.RESULT_CANCELED, null);
				}
			});
		}
	}

	/**
	 * Token
	 */
	private String getToken() {
		return mTencent.getAccessToken();
	}

	/**
	 * OpenId
	 */
	private String getOpenId() {
		return mTencent.getOpenId();
	}

	/**
	 * Token有效期
	 */
	private String getExpiresTime() {
		Calendar calendar = Calendar.getInstance();
		// The value is treated as milliseconds and divided before the int cast, e.g.
		// 3600000 adds 3600 seconds to now.
		calendar.add(Calendar.SECOND, (int) (mTencent.getExpiresIn() / 1000));
		// The pattern uses a 24-hour clock, the device's default time zone and its default locale.
		String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(calendar.getTime());

		return time;
	}

	/**
	 * Set once in onCreate from the launching intent and returned in every result; it is null if
	 * the caller sent none.
	 */
	private String state;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getData() {
		Intent data = getIntent();
		state = data.getStringExtra("state");
	}

	private void result(int code, Intent data) {
		if (data == null) {
			// A null intent from the cancel path is replaced so the state extra can still be
			// attached.
			data = new Intent();
		}
		data.putExtra("state", state);
		setResult(code, data);
		finish();
	}

}
