package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.os.Bundle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 美丽云并行主页 (PageDataKey.beautifulMain); no page opens it.
 */
public class BeautifulCoudHome extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_cloud);
	}
}
