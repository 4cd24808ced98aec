/*
 * Activity that receives WeChat SDK callbacks and shows the outcome of a WeChat request. onCreate
 * gets the API from the shared Facade4Share singleton and passes the launching intent to
 * handleIntent, which calls back into onReq or onResp on this activity. onResp turns the response
 * error code into a string resource, shows it as a long toast and closes the activity. When the
 * activity receives a new intent, onNewIntent hands it to the same API, so it depends on onCreate
 * having set api first.
 */
package com.dorlavo.beautifulcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.dorlavo.share.control.ShareCallBack;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements View.OnClickListener,IWXAPIEventHandler {
	/**
	 * Set in onCreate and reused by onNewIntent; it is null before onCreate runs.
	 */
	private IWXAPI api;
	Facade4Share ifaFacade4Share;
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.err.println("微信回调onCreate");
        ifaFacade4Share= Facade4Share.getInstance();
        // Both callback methods only return 0, so share results reported through this helper cause
        // no action here.
        api=ifaFacade4Share.getiWeChatHelper(this,new ShareCallBack() {
			
			@Override
			public int OnError(ShareType slongType, MegType iCONTENT_TYPE) {
				return 0;
			}
			
			@Override
			public int OnComplete(ShareType slongType, MegType iCONTENT_TYPE) {
				return 0;
			}
		}).getApi();
		// handleIntent dispatches to onReq or onResp on this activity, depending on what the
		// intent carries.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		System.err.println("%%%%%%%%%%%%%%微信回调onReq" + arg0);
	}

	@Override
	public void onResp(BaseResp arg0) {

		int result = 0;

		// Only OK, user-cancel and auth-denied get their own message; every other code, including
		// any future ones, falls through to the unknown-error text.
		switch (arg0.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// The activity closes after every response, whatever its code.
		this.finish();
	
	}
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // Without setIntent, getIntent would still return the first intent and the old request
        // would be handled again.
        setIntent(intent);  
        api.handleIntent(getIntent(), this); 
        System.err.println("微信回调onNewIntent");
    }
	
}
