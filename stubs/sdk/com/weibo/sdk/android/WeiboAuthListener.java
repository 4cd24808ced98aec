// Stand-in for the Sina Weibo OAuth SDK (com.weibo.sdk.android): no Weibo app, no network.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
