package com.dorlavo.beautifulcloud.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 修改性别: 0 man, 1 woman. The sex handed in as extra "context" is ticked; a tap on a row hands
 * that sex back as extra "context", with result code 0, which PeopleInfoActivity applies.
 */
public class AlterSexActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_sex);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.rel_man).setOnClickListener(this);
		findViewById(R.id.rel_woman).setOnClickListener(this);
		// as PeopleInfoActivity shows it: 0 is man, any other value woman
		boolean man = getIntent().getIntExtra("context", 0) == 0;
		findViewById(R.id.iv_man).setVisibility(man ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.iv_woman).setVisibility(man ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rel_man:
			back(0);
			break;
		case R.id.rel_woman:
			back(1);
			break;
		}
	}

	private void back(int sex) {
		Intent data = new Intent();
		data.putExtra("context", sex);
		setResult(0, data);
		finish();
	}
}
