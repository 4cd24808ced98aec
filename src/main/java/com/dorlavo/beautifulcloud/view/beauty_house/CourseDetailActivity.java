/*
 * Shows the course page whose URL is stored under detailUrl_s in this page's data, inside a
 * WebView with JavaScript enabled. The back button returns through PageManage.
 */
package com.dorlavo.beautifulcloud.view.beauty_house;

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
 * 课程详情: the make-up course (教程) page at "detailUrl" of the page data, links followed inside
 * the page.
 */
public class CourseDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		WebView wv = (WebView) findViewById(R.id.wv_course_detail);
		wv.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, tapping a link would leave this WebView and open another app.
		wv.setWebViewClient(new WebViewClient());
		// The URL is read once, when the page is created.
		wv.loadUrl(selfData.getString(K.data.courseDetail.detailUrl_s));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			PageManage.goBack();
		}
	}
}
