// Stand-in for the Sina Weibo OAuth SDK (com.weibo.sdk.android): no Weibo app, no network.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Sign-in answers at once: cancel, unless a test has set the values a granted sign-in gives
 * ("access_token", "expires_in", ...).
 */
public class SsoHandler {
	private static Bundle answer;

	/** For tests: the values of a granted sign-in; null means the user cancels. */
	public static void setAnswer(Bundle values) {
		answer = values;
	}

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener, String packageName) {
		if (answer == null) {
			listener.onCancel();
		} else {
			listener.onComplete(new Bundle(answer));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
