// Stand-in for the Sina Weibo OAuth SDK (com.weibo.sdk.android): no Weibo app, no network.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * There is no Weibo server: a call fails unless the token is valid and a test has set the reply.
 */
public class AccountAPI {
	private static String answer;
	private Oauth2AccessToken accessToken;

	/** For tests: the server's reply, e.g. {"uid":"1"}; null means no reply. */
	public static void setAnswer(String reply) {
		answer = reply;
	}

	public AccountAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void getUid(RequestListener listener) {
		reply(listener);
	}

	public void endSession(RequestListener listener) {
		reply(listener);
	}

	private void reply(RequestListener listener) {
		if (answer == null || accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("no Weibo server in this build"));
		} else {
			listener.onComplete(answer);
		}
	}
}
