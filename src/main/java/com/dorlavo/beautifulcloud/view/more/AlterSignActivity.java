package com.dorlavo.beautifulcloud.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 修改签名: edits the signature handed in as extra "context" (it may be left empty) and hands
 * the new one back the same way, with result code 0, which PeopleInfoActivity applies.
 */
public class AlterSignActivity extends BaseActivity {
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_sign);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setText(getIntent().getStringExtra("context"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_complete:
			Intent data = new Intent();
			data.putExtra("context", et_content.getText().toString().trim());
			setResult(0, data);
			finish();
			break;
		}
	}
}
