// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no Weibo app, no network.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

/**
 * The Weibo app counts as unable to take SDK calls unless a test says otherwise. A request sent
 * while it can is answered with the user's cancel unless a test sets another code; the answer is
 * handed to the next responseListener call, as the Weibo app's reply would be.
 */
public class WeiboSDK {
	public static final int ERR_OK = 0;
	public static final int ERR_CANCEL = 1;
	private static boolean supported = false;
	private static int answer = ERR_CANCEL;
	private static BaseResponse pending;

	/** For tests: whether the Weibo app takes SDK calls. */
	public static void setSupported(boolean isSupported) {
		supported = isSupported;
	}

	/** For tests: the error code a sent request is answered with. */
	public static void setAnswer(int errCode) {
		answer = errCode;
	}

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboAPI() {
			public boolean registerApp() {
				return supported;
			}

			public boolean isWeiboAppSupportAPI() {
				return supported;
			}

			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest req) {
				if (!supported) {
					return false;
				}
				pending = new BaseResponse();
				pending.errCode = answer;
				return true;
			}

			public boolean responseListener(Intent intent, IWeiboHandler.Response handler) {
				BaseResponse response = pending;
				if (response == null) {
					return false;
				}
				pending = null;
				handler.onResponse(response);
				return true;
			}
		};
	}
}
