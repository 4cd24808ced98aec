// Stand-in for the Sina Weibo OAuth SDK (com.weibo.sdk.android): no Weibo app, no network.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
