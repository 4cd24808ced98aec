/*
 * Guide page for the skin-age test. Back returns through the page manager, and the start image
 * opens the age selection page.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

public class SkinAgeGuideActivity extends BaseActivity {
	private static final String TAG = "SkinAgeGuideActivity";
	private ImageView btn_back;
	private ImageView btn_start_ceshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skinageguide);
		init();
	}

	private void init() {
		btn_start_ceshi = (ImageView) findViewById(R.id.btn_start_ceshi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		// Passing this works because BaseActivity must implement View.OnClickListener; both images
		// are routed to onClick below.
		btn_back.setOnClickListener(this);
		btn_start_ceshi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.btn_start_ceshi:
			PageManage.toPageUnfinishSelf(PageDataKey.selectAge);
			break;
		}
	}
}
