/*
 * Edits one saved address and sends either the changed fields or a delete request to the server.
 * initData fills the form from the "address" object in page data, and onResume rebuilds the region
 * text from any province, city and area objects the picker pages have written back. Save runs a
 * chain of checks before request builds an "AddModifyAddress" call. Delete asks for confirmation
 * and sends "DelOrDefaultAddress" with action 1. Each reply that reaches onSucceed with a body
 * goes to setData, which shows the server's message on failure and otherwise leaves the page.
 */
package com.dorlavo.beautifulcloud.view.shop.address;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {
	private static final String TAG = EditAddressActivity.class.getSimpleName();
	/**
	 * Sent as the "action" parameter of the delete request.
	 */
	private static final int ACTION_DELETE = 1;
	/**
	 * Passed to the province list as addressEditType. The city and area pages treat any value
	 * other than 1 as the edit case, so they write their picks under the edit-address page key.
	 */
	private static final int EDIT_ADDRESS_VIEW = 2;
	/**
	 * 0 means not default; the value is sent as "isdefault" on save.
	 */
	private int isDefault = 0;
	/**
	 * Stays empty when the loaded address has no "addressid", and then neither save nor delete
	 * sends a request.
	 */
	private String addressId = "";
	private ImageView btn_back;
	private ImageView iv_address_name_clear;
	private ImageView iv_address_phone_clear;
	private ImageView iv_address_postcode_clear;
	private ImageView iv_address_clear;
	private ImageView iv_address_default;
	private TextView tv_save;
	private EditText et_address_name;
	private EditText et_address_phone;
	private EditText et_address_postcode;
	private EditText et_address;
	private Button btn_address_del;
	private JSONObject privinceData;
	private JSONObject cityData;
	private JSONObject areaData;
	private RelativeLayout layout_region;
	private TextView tv_address_region;
	/**
	 * Region text shown and sent on save. It starts as the server's "addressquyu" text and is
	 * later rebuilt from the picker names.
	 */
	private String regionInfo = "";

	private JSONObject addressData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		init();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRegionData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.tv_save:
			save();
			break;
		case R.id.iv_address_name_clear:
			clearText(iv_address_name_clear, et_address_name);
			break;
		case R.id.iv_address_phone_clear:
			clearText(iv_address_phone_clear, et_address_phone);
			break;
		case R.id.iv_address_postcode_clear:
			clearText(iv_address_postcode_clear, et_address_postcode);
			break;
		case R.id.layout_region:
			toProvince();
			break;
		case R.id.iv_address_clear:
			clearText(iv_address_clear, et_address);
			break;
		case R.id.iv_address_default:
			setDefaultAddress();
			break;
		case R.id.btn_address_del:
			deleteAddress();
			break;
		default:
			break;
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		iv_address_name_clear = (ImageView) findViewById(R.id.iv_address_name_clear);
		iv_address_name_clear.setOnClickListener(this);
		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_name.addTextChangedListener(nameWatcher);

		iv_address_phone_clear = (ImageView) findViewById(R.id.iv_address_phone_clear);
		iv_address_phone_clear.setOnClickListener(this);
		et_address_phone = (EditText) findViewById(R.id.et_address_phone);
		et_address_phone.addTextChangedListener(phoneWatcher);

		iv_address_postcode_clear = (ImageView) findViewById(R.id.iv_address_postcode_clear);
		iv_address_postcode_clear.setOnClickListener(this);
		et_address_postcode = (EditText) findViewById(R.id.et_address_postcode);
		et_address_postcode.addTextChangedListener(postcodeWatcher);

		layout_region = (RelativeLayout) findViewById(R.id.layout_region);
		layout_region.setOnClickListener(this);
		tv_address_region = (TextView) findViewById(R.id.tv_address_region);

		iv_address_clear = (ImageView) findViewById(R.id.iv_address_clear);
		iv_address_clear.setOnClickListener(this);
		et_address = (EditText) findViewById(R.id.et_address);
		et_address.addTextChangedListener(addressWatcher);
		iv_address_default = (ImageView) findViewById(R.id.iv_address_default);
		iv_address_default.setOnClickListener(this);

		btn_address_del = (Button) findViewById(R.id.btn_address_del);
		btn_address_del.setOnClickListener(this);

		// All clear buttons start hidden. The text watchers show a button once its field has text,
		// and this includes the text that initData sets right after.
		iv_address_name_clear.setVisibility(View.INVISIBLE);
		iv_address_phone_clear.setVisibility(View.INVISIBLE);
		iv_address_postcode_clear.setVisibility(View.INVISIBLE);
		iv_address_clear.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		addressData = selfData.getJSONObject("address");
		// Without an "address" object the form stays blank, addressId stays empty and isDefault
		// stays 0.
		if (null != addressData) {
			addressId = addressData.optString("addressid");
			et_address_name.setText(addressData.optString("buyername"));
			et_address_phone.setText(addressData.optString("buyerphone"));
			et_address_postcode.setText(addressData.optString("mailcode"));
			regionInfo = addressData.optString("addressquyu");
			tv_address_region.setText(regionInfo);
			et_address.setText(addressData.optString("addresslu"));
			// optInt yields 0 when the key is missing, so such an address shows as not default.
			isDefault = addressData.optInt("isdefault");
			if (0 == isDefault) {
				iv_address_default.setImageResource(R.drawable.order_diss);
			} else {
				iv_address_default.setImageResource(R.drawable.order_select);
			}
		}
	}

	/**
	 * Each of the four watchers only toggles its field's clear button: hidden for empty text,
	 * shown otherwise.
	 */
	private TextWatcher nameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				iv_address_name_clear.setVisibility(View.INVISIBLE);
			} else {
				iv_address_name_clear.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				iv_address_phone_clear.setVisibility(View.INVISIBLE);
			} else {
				iv_address_phone_clear.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher postcodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				iv_address_postcode_clear.setVisibility(View.INVISIBLE);
			} else {
				iv_address_postcode_clear.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher addressWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				iv_address_clear.setVisibility(View.INVISIBLE);
			} else {
				iv_address_clear.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Runs on every resume, including the first one after onCreate, so present picker data
	 * replaces the text that initData set.
	 */
	private void setRegionData() {
		privinceData = selfData.getJSONObject("province");
		cityData = selfData.getJSONObject("city");
		areaData = selfData.getJSONObject("area");
		// Only a province resets regionInfo; city and area names are appended after a space. For
		// example, province "A", city "B" and no area give "A B". With no province, the city name
		// is added to the old text instead.
		if (privinceData != null) {
			regionInfo = privinceData.optString("Name");
		}

		if (cityData != null) {
			regionInfo += " " + cityData.optString("Name");
		}

		// The city page removes "area" when a city has no areas, so the text then ends at the city
		// name.
		if (areaData != null) {
			regionInfo += " " + areaData.optString("Name");
		}

		tv_address_region.setText(regionInfo);
	}

	private void toProvince() {
		MyBean bean = DataManage.LookupPageData(PageDataKey.provinceList);
		bean.put("addressEditType", EDIT_ADDRESS_VIEW);
		PageManage.toPageUnfinishSelf(PageDataKey.provinceList);
	}

	private void clearText(ImageView clear, TextView textView) {
		textView.setText("");
		clear.setVisibility(View.INVISIBLE);
	}

	private void setDefaultAddress() {
		// Only a 0 becomes 1; every other value, including a loaded 2, becomes 0.
		if (0 == isDefault) {
			iv_address_default.setImageResource(R.drawable.order_select);
			isDefault = 1;
		} else {
			iv_address_default.setImageResource(R.drawable.order_diss);
			isDefault = 0;
		}
	}

	private void deleteAddress() {
		DialogUtils.showMyDialog(this, getString(R.string.tv_prompt), getString(R.string.msg_delete),
				getString(R.string.tv_ok), getString(R.string.tv_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						// The request is sent, and the dialog cancelled, only when addressId is
						// set.
						if (!TextUtils.isEmpty(addressId)) {
							requestDelAddress();
							dialoginterface.cancel();
						}
					}
				});
	}

	private void requestDelAddress() {
		RequestEntity requestEntity = new RequestEntity("DelOrDefaultAddress", this);
		MyBean paramBean = requestEntity.getRequestParam();
		paramBean.put("userid", LocalBusiness.getUserId());
		paramBean.put("token", LocalBusiness.getUserToken());
		paramBean.put("addressid", addressId);
		paramBean.put("action", ACTION_DELETE);
		// The reply is handled in onSucceed just like the save reply, since setData does not check
		// which request it answers.
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void save() {
		String name = et_address_name.getText().toString();
		String phone = et_address_phone.getText().toString();
		String postcode = et_address_postcode.getText().toString();
		String region = tv_address_region.getText().toString();
		String address = et_address.getText().toString();
		// The first failing check shows its toast and skips the rest, so one tap reports only one
		// problem.
		if (TextUtils.isEmpty(name)) {
			DialogUtils.showToast(this, R.string.msg_address_name_null);
		} else if (TextUtils.isEmpty(phone)) {
			DialogUtils.showToast(this, R.string.msg_address_phone_null);
		} else if (!Util.isMobileNO(phone)) {
			DialogUtils.showToast(this, R.string.msg_address_phone_invalid);
		} else if (TextUtils.isEmpty(postcode)) {
			DialogUtils.showToast(this, R.string.msg_address_postcode_null);
		} else if (postcode.length() < 6) {
			DialogUtils.showToast(this, R.string.msg_address_postcode_length);
		} else if (TextUtils.isEmpty(region)) {
			DialogUtils.showToast(this, R.string.msg_address_region_null);
		} else if (TextUtils.isEmpty(address)) {
			DialogUtils.showToast(this, R.string.msg_address_null);
		} else if (!TextUtils.isEmpty(addressId)) {
			request(name, phone, postcode, region, address);
		}
	}

	private void request(String name, String phone, String postcode, String region, String address) {
		RequestEntity requestEntity = new RequestEntity("AddModifyAddress", this);
		MyBean paramBean = requestEntity.getRequestParam();
		paramBean.put("userid", LocalBusiness.getUserId());
		paramBean.put("token", LocalBusiness.getUserToken());
		paramBean.put("addressid", addressId);
		paramBean.put("buyername", name);
		paramBean.put("buyerphone", phone);
		paramBean.put("mailcode", postcode);
		paramBean.put("addressquyu", region);
		paramBean.put("addresslu", address);
		// Sent as the current toggle state, so a change to the default flag is saved together with
		// the other fields.
		paramBean.put("isdefault", isDefault);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void setData(JSONObject jsonObject) {
		// optInt gives 0 for a missing "response", and that counts as success below.
		int res = jsonObject.optInt("response");
		switch (res) {
		// 1 means the server rejected the request
		case 1:
			DialogUtils.showToast(this, jsonObject.optString("failmsg"));
			break;
		// Any other response, including 0, closes the page after either a save or a delete.
		default:
			PageManage.goBack();
			break;
		}
	}

	@Override
	public void onSucceed(String key, boolean isCache, JSONObject jsonObj, Object session) {
		super.onSucceed(key, isCache, jsonObj, session);
		// A null body is ignored and the user stays on the page.
		if (null != jsonObj) {
			setData(jsonObj);
		}
	}

	@Override
	public void onErrorResult(String key, String errorMsg, String stateCode, Object session) {
		super.onErrorResult(key, errorMsg, stateCode, session);
	}

}
