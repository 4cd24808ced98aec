// Stand-in for the Tencent Open SDK (com.tencent.tauth, QQ login and share): no QQ app, no network.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
