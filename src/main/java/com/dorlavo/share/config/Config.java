package com.dorlavo.share.config;

import android.content.Context;

/**
 * Keys of the share platforms and the application context the share module works with.
 */
public class Config {
	/** WeChat app id. */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** QQ (QZone) app id. */
	public static final String QZONE_APP_ID = "YOUR_QQ_APP_ID";
	/** Sina Weibo app key and its redirect url. */
	public static final String CONSUMER_KEY = "YOUR_SINA_APP_KEY";
	public static final String REDIRECT_URL = "YOUR_SINA_REDIRECT_URL";

	public static Context appContext;

	public static void setConfig(Context iContext) {
		appContext = iContext.getApplicationContext();
	}
}
