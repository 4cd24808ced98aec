/*
 * Registers a new account and also holds the static helpers used by the password-reset page:
 * network check, verification-code request and reply, input validation, and error text. To get a
 * code, the page sends a Yanzhengma request with type 0. To register, it sends a Register request
 * with nickname, phone, code and password. Replies come back through onSucceed by business type.
 * On success, skipPageName, read from this page's data in onCreate, is handed to the login page's
 * data before that page opens.
 */
package com.dorlavo.beautifulcloud.view.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

/**
 * 注册：手机号获取验证码，填写昵称、验证码和密码后注册，成功后回到登录页（带上登录页要跳转的页面）
 */
public class UserRegisterActivity extends BaseActivity {

	private static final String TAG = "UserRegisterActivity";

	/** 验证码类型：0 注册 */
	private static final String CODE_TYPE_REGISTER = "0";

	private EditText ed_register_name;//昵称
	private EditText et_register_phone;//手机号
	private EditText et_register_identify_code;//验证码
	private EditText et_register_password;//密码
	private EditText et_register_password_again;//确认密码
	private Button btn_identify_code;//获取验证码
	private Button btn_register;//注册
	private ImageView title_left_btn;//返回

	private String skipPageName = ""; //登录后要去的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		initView();
		// This runs after initView. The value is used only once registration succeeds.
		skipPageName = selfData.getString("skipPageName");
	}

	private void initView() {
		ed_register_name = (EditText) findViewById(R.id.ed_register_name);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_identify_code = (EditText) findViewById(R.id.et_register_identify_code);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_password_again = (EditText) findViewById(R.id.et_register_password_again);
		btn_identify_code = (Button) findViewById(R.id.btn_identify_code);
		btn_identify_code.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_identify_code:
			requestIdentifyCode(this, et_register_phone.getText().toString().trim(), CODE_TYPE_REGISTER);
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	static boolean checkNetwork(Activity page) {
		// Fails only when both checks report no connection; either one being connected is enough.
		if (!Util.isNetworkConnected(page) && !Util.isWifiConnected(page)) {
			Util.myToast(page, page.getString(R.string.msg_no_network));
			return false;
		}
		return true;
	}

	//获取验证码，type: 0 注册，1 找回密码
	static void requestIdentifyCode(BaseActivity page, String phone, String type) {
		// The phone is checked before the network, so an invalid number gets the phone toast even
		// when offline.
		if (!Util.isMobileNO(phone)) {
			Util.myToast(page, page.getString(R.string.msg_input_phone));
			return;
		}
		if (!checkNetwork(page)) {
			return;
		}
		RequestEntity requestEntity = new RequestEntity("Yanzhengma", page);
		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.putString("a", phone);
		requestParam.putString("b", type);
		// The reply comes back to page.onSucceed under business type Yanzhengma, which is why both
		// pages route that type to onIdentifyCode.
		PortBusiness.getInstance().startBusiness(requestEntity, "Yanzhengma");
	}

	/** 手机号、验证码、密码（6-10位）及确认密码都对时返回true */
	static boolean checkInput(Activity page, String phone, String code, String password, String passwordAgain) {
		// The checks run in order and stop at the first failure, each with its own toast: phone,
		// empty code, password length, password match, and network last.
		if (!Util.isMobileNO(phone)) {
			Util.myToast(page, page.getString(R.string.msg_input_phone));
			return false;
		}
		if (TextUtils.isEmpty(code)) {
			Util.myToast(page, page.getString(R.string.msg_input_identify_code));
			return false;
		}
		// Length is measured after trimming: 5 characters fail, 6 and 10 pass, and 11 fails.
		if (password.length() < 6 || password.length() > 10) {
			Util.myToast(page, page.getString(R.string.msg_password_len));
			return false;
		}
		if (!password.equals(passwordAgain)) {
			Util.myToast(page, page.getString(R.string.msg_password_inequal));
			return false;
		}
		return checkNetwork(page);
	}

	/** 验证码的回复：成功后按钮改为"重新获取验证码" */
	static void onIdentifyCode(Activity page, JSONObject response, Button btn_identify_code) {
		// A missing "a" defaults to 1 and counts as a failure. On success the button is only
		// relabelled, not disabled.
		if (response.optInt("a", 1) == 0) {
			Util.myToast(page, page.getString(R.string.msg_identify_code_seccess));
			btn_identify_code.setText(R.string.tv_register_get_identify_recode);
		} else {
			Util.myToast(page, errorText(response, page.getString(R.string.msg_identify_code_fail)));
		}
	}

	//注册
	private void register() {
		String name = ed_register_name.getText().toString().trim();
		String phone = et_register_phone.getText().toString().trim();
		String code = et_register_identify_code.getText().toString().trim();
		String password = et_register_password.getText().toString().trim();
		String passwordAgain = et_register_password_again.getText().toString().trim();
		// The nickname is checked before the shared checks, since the reset page has no nickname
		// field.
		if (TextUtils.isEmpty(name)) {
			Util.myToast(this, getString(R.string.msg_input_username_nicheng));
			return;
		}
		if (!checkInput(this, phone, code, password, passwordAgain)) {
			return;
		}
		RequestEntity requestEntity = new RequestEntity("Register", this);
		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.putString("a", name);
		requestParam.putString("b", phone);
		requestParam.putString("c", code);
		requestParam.putString("d", password);
		PortBusiness.getInstance().startBusiness(requestEntity, "Register");
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if ("Yanzhengma".equals(businessType)) {
			onIdentifyCode(this, response, btn_identify_code);
		} else if ("Register".equals(businessType)) {
			if (response.optInt("a", 1) == 0) {
				Util.myToast(this, "注册成功，请登录");
				// The login page's data is filled before toPage, so the login page can read
				// skipPageName when it opens.
				MyBean loginData = DataManage.LookupPageData(PageDataKey.login);
				loginData.putString("skipPageName", skipPageName);
				PageManage.toPage(PageDataKey.login);
			} else {
				Util.myToast(this, errorText(response, "注册失败"));
			}
		}
	}

	/** 服务器返回的错误信息"b"，没有时用defaultText */
	static String errorText(JSONObject response, String defaultText) {
		// optString returns an empty string for a missing key, so a missing "b" and an empty "b"
		// both fall back to defaultText.
		String error = response.optString("b");
		return TextUtils.isEmpty(error) ? defaultText : error;
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// Request errors for any business type end up here and are shown as a toast of errorInfo.
		DialogUtils.showToast(this, errorInfo);
	}
}
