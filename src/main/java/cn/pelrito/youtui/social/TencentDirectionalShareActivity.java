/*
 * Takes a title, description, target URL and image URL from the launching intent and passes them
 * as a share bundle to the Tencent SDK's shareToQQ. It then reports the outcome to the caller
 * through setResult and closes. onCreate runs init before directionalShare, and onActivityResult
 * hands results back to the SDK so the share listener fires.
 */
package cn.pelrito.youtui.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 
 * QQ定向渠道分享
 *
 */
public class TencentDirectionalShareActivity extends Activity {

	private String title;
	private String description;
	private String target_url;
	private String image_url;

	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first because share() uses mTencent without a null check.
		init();
		directionalShare();
	}

	/**
	 * 
	 * 初始化QQ SDK对象
	 */
	private void init() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
	}

	/**
	 * 
	 * 定向分享
	 */
	private void directionalShare() {
		getData();

		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// getStringExtra returns null for an absent extra, and that null is put into the bundle
		// unchanged.
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", target_url);
		params.putString("imageUrl", image_url);

		share(params);
	}

	/**
	 * 
	 * QQ定向分享
	 */
	private void share(Bundle params) {
		mTencent.shareToQQ(this, params, new IUiListener() {

			@Override
			public void onComplete(JSONObject response) {
				// Success sends no data intent, so the caller gets null data.
				result(Activity.RESULT_OK, null);
			}

			@Override
			public void onError(UiError e) {
				String error = e.errorMessage;
				Intent data = new Intent();
				data.putExtra("Error", error);
				// RESULT_FIRST_USER separates SDK errors from a cancel, and the message travels
				// under the "Error" extra.
				result(Activity.RESULT_FIRST_USER, data);
			}

			@Override
			public void onCancel() {
				result(Activity.RESULT_CANCELED, null);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			// Without this call the SDK never reports the QQ screen's result to the listener set
			// up in share().
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getData() {
		Intent data = getIntent();
		title = data.getStringExtra("title");
		description = data.getStringExtra("description");
		target_url = data.getStringExtra("target_url");
		image_url = data.getStringExtra("image_url");
	}

	private void result(int state, Intent data) {
		setResult(state, data);
		// Each of the three listener paths ends here, so the activity closes after one outcome.
		finish();
	}

}
