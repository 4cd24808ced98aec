/*
 * Entry screen for the skin tests, with two image buttons that each open one guide page through
 * the page manager. The activity itself handles both clicks.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

public class SkinTestActivity extends BaseActivity {
	private static final String TAG="SkinTestActivity";
	private ImageView btn_jifuceding;
	private ImageView btn_pifuzhuangtai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skintest);
		init();
	}

	private void init() {
		btn_jifuceding = (ImageView) findViewById(R.id.btn_jifuceding);
		btn_pifuzhuangtai = (ImageView) findViewById(R.id.btn_pifuzhuangtai);
		// Both buttons share onClick below, which picks the target page by view id.
		btn_pifuzhuangtai.setOnClickListener(this);
		btn_jifuceding.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jifuceding:
			// btn_jifuceding opens the skin-colour test guide, which checks the SD card before its
			// camera step.
			PageManage.toPageUnfinishSelf(PageDataKey.skinColorGuide);
			break;
		case R.id.btn_pifuzhuangtai:
			// btn_pifuzhuangtai leads to the age-test guide.
			PageManage.toPageUnfinishSelf(PageDataKey.skinTestGuide);
			break;
		}
	}
}
