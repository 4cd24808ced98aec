// Stand-in for the Sina Weibo OAuth SDK (com.weibo.sdk.android): no Weibo app, no network.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
