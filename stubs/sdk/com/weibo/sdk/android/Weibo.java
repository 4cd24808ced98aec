// Stand-in for the Sina Weibo OAuth SDK (com.weibo.sdk.android): no Weibo app, no network.
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}
}
