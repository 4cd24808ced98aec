/*
 * Resets a forgotten password using two server calls and the static helpers of
 * UserRegisterActivity. The get-code button sends the phone number with type 1 as a Yanzhengma
 * request. The submit button validates the phone, code and both passwords, then sends a
 * ChangePassword request. Both replies arrive in onSucceed and are told apart by business type. A
 * successful change returns to the previous page, and request errors are shown as a toast.
 */
package com.dorlavo.beautifulcloud.view.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

/**
 * 忘记密码：手机号获取验证码，设置新密码，成功后返回登录页
 */
public class UserPasswordResetActivity extends BaseActivity {

	private static final String TAG = "UserPasswordResetActivity";

	/** 验证码类型：1 找回密码 */
	private static final String CODE_TYPE_RESET = "1";

	private EditText et_register_phone;//手机号
	private EditText et_register_identify_code;//验证码
	private EditText et_new_password;//新密码
	private EditText et_new_password_again;//确认新密码
	private Button btn_identify_code;//获取验证码
	private Button btn_submit;//提交
	private ImageView title_left_btn;//返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_password_reset);
		initView();
	}

	private void initView() {
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_identify_code = (EditText) findViewById(R.id.et_register_identify_code);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_new_password_again = (EditText) findViewById(R.id.et_new_password_again);
		btn_identify_code = (Button) findViewById(R.id.btn_identify_code);
		btn_identify_code.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first. Only the three buttons bound in initView are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_identify_code:
			UserRegisterActivity.requestIdentifyCode(this, et_register_phone.getText().toString().trim(), CODE_TYPE_RESET);
			break;
		case R.id.btn_submit:
			changePassword();
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	//设置新密码
	private void changePassword() {
		String phone = et_register_phone.getText().toString().trim();
		String code = et_register_identify_code.getText().toString().trim();
		String password = et_new_password.getText().toString().trim();
		String passwordAgain = et_new_password_again.getText().toString().trim();
		// checkInput shows its own toast on failure and also checks the network, so nothing is
		// sent for bad input or when offline.
		if (!UserRegisterActivity.checkInput(this, phone, code, password, passwordAgain)) {
			return;
		}
		RequestEntity requestEntity = new RequestEntity("ChangePassword", this);
		MyBean requestParam = requestEntity.getRequestParam();
		// The server receives the phone, code and new password under keys a, b and c. The repeated
		// password is only checked locally.
		requestParam.putString("a", phone);
		requestParam.putString("b", code);
		requestParam.putString("c", password);
		PortBusiness.getInstance().startBusiness(requestEntity, "ChangePassword");
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if ("Yanzhengma".equals(businessType)) {
			// Reuses the register page's reply handling, which on success relabels this page's
			// get-code button.
			UserRegisterActivity.onIdentifyCode(this, response, btn_identify_code);
		} else if ("ChangePassword".equals(businessType)) {
			// optInt defaults to 1, so a reply without "a" counts as a failure; only 0 means
			// success. On failure the server's message "b" is shown, or the fixed fallback text if
			// "b" is empty.
			if (response.optInt("a", 1) == 0) {
				Util.myToast(this, getString(R.string.msg_change_password_success));
				PageManage.goBack();
			} else {
				Util.myToast(this, UserRegisterActivity.errorText(response, "修改密码失败"));
			}
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		DialogUtils.showToast(this, errorInfo);
	}
}
