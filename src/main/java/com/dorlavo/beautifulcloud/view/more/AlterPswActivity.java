/*
 * Checks the password-change form locally, then sends it and updates the stored login on success.
 * sendRequest checks in order that both fields are filled, that the new password has 6 to 10
 * characters, and that the retyped copy matches; the first check that fails shows its toast and
 * nothing is sent. newPwd is kept in a field because onSucceed needs it after the round trip to
 * rewrite the saved login. A failed reply shows the server's "b" text when there is one, and a
 * generic message otherwise.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.LoginUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

/**
 * 修改密码 of the user in extra "userId": the old password and the new one twice, sent as
 * "ChangePwd". On "a" 0 the stored login password becomes the new one, which the automatic
 * re-login sends.
 */
public class AlterPswActivity extends BaseActivity {
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_renew_pwd;
	/**
	 * Set by each sendRequest call, even one that then fails validation; onSucceed writes whatever
	 * value it holds when the reply arrives.
	 */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_psw);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_renew_pwd = (EditText) findViewById(R.id.et_renew_pwd);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_complete:
			sendRequest();
			break;
		}
	}

	private void sendRequest() {
		// Both values are trimmed, so spaces around a password are never sent.
		String oldPwd = et_old_pwd.getText().toString().trim();
		newPwd = et_new_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
			Util.myToast(this, getString(R.string.tv_null_pwd));
			return;
		}
		// the login page takes passwords of 6 to 10 characters
		if (newPwd.length() < 6 || newPwd.length() > 10) {
			Util.myToast(this, getString(R.string.tv_info_alter_pwd_six_error));
			return;
		}
		if (!newPwd.equals(et_renew_pwd.getText().toString().trim())) {
			Util.myToast(this, getString(R.string.tv_renew_notsame_pwd));
			return;
		}
		RequestEntity requestEntity = new RequestEntity("ChangePwd", this);
		MyBean params = requestEntity.getRequestParam();
		// The request uses single-letter keys: a is the user id from the extra, b the old
		// password, c the new one and z the login token.
		params.put("a", getIntent().getStringExtra("userId"));
		params.put("b", oldPwd);
		params.put("c", newPwd);
		params.put("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (!"ChangePwd".equals(businessType)) {
			return;
		}
		// A missing "a" defaults to 1, so a reply without it counts as a failure.
		if (response.optInt("a", 1) == 0) {
			// Keeps the saved user name and login type and replaces only the password; for
			// example, a new "abc123" is what the next automatic login sends.
			LoginUtil.writeLoginInfo(this, LocalBusiness.getUserName(this), newPwd,
					LocalBusiness.getLoginType(this));
			Util.myToast(this, getString(R.string.tv_info_alter_psw_compleate));
			finish();
		} else {
			String tip = response.optString("b");
			Util.myToast(this, TextUtils.isEmpty(tip) ? getString(R.string.tv_info_alter_psw_error) : tip);
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		// Errors for other business types go to the base class only; a "ChangePwd" error gets the
		// generic message, never server text.
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		if ("ChangePwd".equals(businessType)) {
			Util.myToast(this, getString(R.string.tv_info_alter_psw_error));
		}
	}
}
