/*
 * Guide page for the skin-colour test with three entries. Back returns to the previous page, and
 * start opens the camera page only when the SD card check passes. The "lingqu" text opens the
 * adviser-finding page with its own title.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

public class SkinColorGuideActivity extends BaseActivity {
	private static final String TAG="SkinColorGuide";
	private ImageView btn_back;
	private ImageView btn_start_ceshi;
	private TextView tv_lingqu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skincolorguide);
		init();
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_start_ceshi = (ImageView) findViewById(R.id.btn_start_ceshi);
		tv_lingqu = (TextView) findViewById(R.id.tv_lingqu);
		btn_back.setOnClickListener(this);
		btn_start_ceshi.setOnClickListener(this);
		// All three views share the onClick below, which switches on the view id.
		tv_lingqu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.btn_start_ceshi:
			// If storage is unavailable, the user sees a toast and stays here, and the camera page
			// is never opened.
			if (!AndroidUtils.avaiableSDCard()) {
				Toast.makeText(SkinColorGuideActivity.this, "请保证你的SD卡可用！",
						500).show();
				return;
			}
			PageManage.toPageUnfinishSelf(PageDataKey.fuseCamera);
			break;
		case R.id.tv_lingqu:
			// The title is stored in that page's data before switching, so the value is already
			// there when the page opens.
			DataManage
					.LookupPageData(PageDataKey.FindNewGuwen)
					.putString("title_name", "查找美容院");
			PageManage.toPageUnfinishSelf(PageDataKey.FindNewGuwen);
			break;
		}
	}
}
