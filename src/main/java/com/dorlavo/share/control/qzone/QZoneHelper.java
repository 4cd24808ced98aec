/*
 * Wraps the Tencent SDK for QZone login and reports the result to a ShareCallBack. The constructor
 * creates a Tencent instance and stores it in a static field, so the most recently built helper
 * sets the instance that every caller sees. Login starts an "all"-scope login on the context,
 * which must be an Activity. The listener reports completion as OnComplete and both error and
 * cancel as OnError, each tagged QZONE and LOGIN.
 */
package com.dorlavo.share.control.qzone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.ShareCallBack;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QZoneHelper {
	public static Tencent mTencent;
	private Context iContext;
	private ShareCallBack iShareBack;
	public QZoneHelper(Context icontext,ShareCallBack iShareCallBack){
		this.iContext=icontext;
		this.iShareBack=iShareCallBack;
		// This overwrites the static instance that any earlier helper set.
		mTencent=Tencent.createInstance(Config.QZONE_APP_ID, icontext);
	}
	public void Login(){
		String SCOPE = "all";
		// The anonymous subclass changes only doComplete; onComplete still reports success to the
		// callback.
		IUiListener listener=new oBaseUiListener(){
			@Override
			protected void doComplete(JSONObject values) {
				System.out.println("values:"+values);
			}
			
		};
		Log.e("fan", "QZONE 登录了 "+ mTencent);
		// The cast means a context that is not an Activity throws ClassCastException.
		mTencent.login((Activity)iContext, SCOPE, listener);
		if(mTencent!=null)
			Log.e("fan", "QZONE 登录了 "+ mTencent);
	}
	
	private class oBaseUiListener implements IUiListener{

		@Override
		public void onComplete(JSONObject response) {
			// The subclass hook runs before the callback is told the login completed.
			doComplete(response);
			System.out.println("doComplete");
			iShareBack.OnComplete(ShareType.QZONE, MegType.LOGIN);
		}
		protected void doComplete(JSONObject values) {
			System.out.println("doComplete");
		}

		@Override
		public void onError(UiError e) {
			iShareBack.OnError(ShareType.QZONE, MegType.LOGIN);
			System.out.println("onError:" + "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			// Cancel is reported to the share callback as a failed login.
			iShareBack.OnError(ShareType.QZONE, MegType.LOGIN);
			System.out.println("onCancel");
		}
		
		}
	public static Tencent getmTencent() {
		return mTencent;
	}

	public static void setmTencent(Tencent mTencent) {
		QZoneHelper.mTencent = mTencent;
	}
}
