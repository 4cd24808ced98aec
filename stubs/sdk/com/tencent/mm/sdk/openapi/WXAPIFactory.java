// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat app, no network.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * WeChat counts as absent (support level 0) unless a test sets a level. A request sent while it
 * is present is answered, as WeChat does, by starting the app's wxapi.WXEntryActivity with the
 * answer: the user's cancel unless a test sets another code.
 */
public class WXAPIFactory {
	private static final String EXTRA_ERRCODE = "wxapi_stand_in_errcode";
	private static int supportAPI = 0;
	private static int answer = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** For tests: the WeChat support level; 0 means WeChat is not installed. */
	public static void setSupportAPI(int level) {
		supportAPI = level;
	}

	/** For tests: the error code WeChat answers a sent request with. */
	public static void setAnswer(int errCode) {
		answer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				return supportAPI > 0;
			}

			public int getWXAppSupportAPI() {
				return supportAPI;
			}

			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERRCODE, answer);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
