/*
 * Loads the URL stored under srcUrl_s in this page's data into a WebView, with a back button that
 * returns through PageManage.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.K;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 美人心机专题详情: the topic or advert page at "srcUrl_s" of the page data, links followed inside
 * the page.
 */
public class MeirenxinjiFocusDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meirenxinji_focus_detail);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		WebView wv = (WebView) findViewById(R.id.wv_meirenxinji_focus_detail);
		wv.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links tapped in the page load inside this WebView instead of
		// being handed to another app.
		wv.setWebViewClient(new WebViewClient());
		// The URL is read once, here, so later changes to the page data do not reload the page.
		wv.loadUrl(selfData.getString(K.data.beautyNewPlanFocusDetail.srcUrl_s));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			PageManage.goBack();
		}
	}
}
