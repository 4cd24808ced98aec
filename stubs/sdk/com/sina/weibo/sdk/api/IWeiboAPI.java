// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no Weibo app, no network.
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest req);

	boolean responseListener(Intent intent, IWeiboHandler.Response handler);
}
