/*
 * Shows a text read from this page's own data under "detile_s". The title comes from a string
 * resource, and the title bar's right-side controls are hidden. The back button calls
 * PageManage.goBack.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;

/***
 * 美容院项目详情
 */
public class DoProjcerTextActivity extends TitleActivity {
	TextView detil_txt;

	/**
	 * Sets the title and hides the right button, its divider, the map layout, the cap icon and the
	 * right text. It must run after setContentView, since it looks views up by id.
	 */
	public void initTop() {// 头部菜单
		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_content.setText(this.getResources().getString(
				R.string.tv_project_meirongy_introduce));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		imap = (RelativeLayout) findViewById(R.id.map_lay);
		imap.setVisibility(View.GONE);
		title_cap = (ImageView) findViewById(R.id.title_cap);
		title_cap.setVisibility(View.GONE);
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.GONE);
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_project_text);
		initTop();
		detil_txt = (TextView) findViewById(R.id.detil_txt);
		// selfData is inherited from TitleActivity, and the text shown is whatever string it holds
		// under "detile_s".
		String str = selfData.getString("detile_s");
		BaseLog.print("detil_txt" + str);
		detil_txt.setText(str);

	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);

	}

	@Override
	public void requestData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back button is the only id handled here.
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}
	}
}
