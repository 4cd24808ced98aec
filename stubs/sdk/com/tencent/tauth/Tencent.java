// Stand-in for the Tencent Open SDK (com.tencent.tauth, QQ login and share): no QQ app, no network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Login and share answer at once: cancel, unless a test has set the answer ("openid",
 * "access_token", "expires_in" in seconds). A completed login opens a session on this instance.
 */
public class Tencent {
	private static JSONObject answer;
	private String openId;
	private String accessToken;
	private long expiresIn;
	private long expiresAt;

	/** For tests: the answer of a granted login or share; null means the user cancels. */
	public static void setAnswer(JSONObject response) {
		answer = response;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (answer == null) {
			listener.onCancel();
			return 0;
		}
		openId = answer.optString("openid", null);
		accessToken = answer.optString("access_token", null);
		expiresIn = answer.optLong("expires_in");
		expiresAt = System.currentTimeMillis() + expiresIn * 1000;
		listener.onComplete(answer);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (answer == null) {
			listener.onCancel();
		} else {
			listener.onComplete(answer);
		}
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresIn = 0;
		expiresAt = 0;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}
}
