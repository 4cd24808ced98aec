/*
 * Shows a form for entering a new delivery address and sends it to the server. init binds the
 * views, registers this activity as the click listener and hides the clear buttons; each text
 * field's watcher then shows its clear button only while the field has text. The region comes from
 * the province, city and area objects that setRegionData reads out of selfData whenever the screen
 * resumes, after the user picks them on the province page opened by toProvince. save checks the
 * fields in a fixed order and stops at the first failure. If every check passes, request sends
 * AddModifyAddress with the default flag, and setData either shows the server's failure message or
 * goes back.
 */
package com.dorlavo.beautifulcloud.view.shop.address;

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

public class AddAddressActivity extends BaseActivity {
	
	private static final String TAG = "AddAddressActivity";
	
	public static final int ADD_ADDRESS_VIEW = 1;
	
	private TextView tv_title;
	
	private ImageView btn_back;
	
	private TextView tv_save;
	
	private ImageView iv_address_name_clear;
	
	private EditText et_address_name;
	
	private ImageView iv_address_phone_clear;
	
	private EditText et_address_phone;
	
	private ImageView iv_address_postcode_clear;
	
	private EditText et_address_postcode;
	
	private RelativeLayout layout_region;
	
	private TextView tv_address_region;
	
	private ImageView iv_address_clear;
	
	private EditText et_address;
	
	private ImageView iv_address_default;
	
	private Button btn_address_del;
	
	/**
	 * Holds NO_DEFAULT_ADDRESS (0) or DEFAULT_ADDRESS (1); it starts at 0, only setDefaultAddress
	 * changes it, and request sends it unchanged as isdefault.
	 */
	private int isDefault = NO_DEFAULT_ADDRESS;
	
	public static final int NO_DEFAULT_ADDRESS = 0;
	
	public static final int DEFAULT_ADDRESS = 1;
	
	private JSONObject privinceData;
	
	private JSONObject cityData;
	
	private JSONObject areaData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The region is read here rather than in onCreate so that choices made on the province
		// pages show up each time this screen comes back to the front.
		setRegionData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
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
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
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
		
		// 隐藏编辑地址专有的界面元素
		tv_title.setText(R.string.tv_add_address);
		btn_address_del.setVisibility(View.GONE);
		
		// The fields start empty, so their clear buttons start hidden; the text watchers show them
		// once text is typed.
		iv_address_name_clear.setVisibility(View.INVISIBLE);
		iv_address_phone_clear.setVisibility(View.INVISIBLE);
		iv_address_postcode_clear.setVisibility(View.INVISIBLE);
		iv_address_clear.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置地区显示数据
	 */
	private void setRegionData() {
		privinceData = selfData.getJSONObject("province");
		cityData = selfData.getJSONObject("city");
		areaData = selfData.getJSONObject("area");
		// The names are joined with single spaces, so province "A", city "B" and area "C" give "A
		// B C"; when none of the three is set the text stays empty, and save rejects that as a
		// missing region.
		String regionName = "";
		if (privinceData != null) {
			regionName = privinceData.optString("Name");
		}
		if (cityData != null) {
			regionName += " " + cityData.optString("Name");
		}
		if (areaData != null) {
			regionName += " " + areaData.optString("Name");
		}
		tv_address_region.setText(regionName);
	}

	/**
	 * 进入省份页面
	 */
	private void toProvince() {
		/*
		 * 设置页面类型为添加地址，为了当在省份页面或者城市页面返回时，得到相关的处理
		 */
		MyBean iPageData = DataManage.LookupPageData(PageDataKey.provinceList);
		iPageData.put("addressEditType", ADD_ADDRESS_VIEW);
		// The province list is opened through toPageUnfinishSelf; the region chosen there is
		// picked up again by onResume when this screen is shown again.
		PageManage.toPageUnfinishSelf(PageDataKey.provinceList);
	}
	
	/**
	 * 清除消除
	 * @param ivClear 消除按钮
	 * @param tvContent 需要被清楚的内容框
	 */
	private void clearText(ImageView ivClear, TextView tvContent) {
		// Setting the text to empty also fires the field's TextWatcher, which hides the same
		// button, so the direct call below ends in the same state.
		tvContent.setText("");
		ivClear.setVisibility(View.INVISIBLE);
	}
	
	private void setDefaultAddress() {
		// Each tap flips the flag and its icon together: order_select with DEFAULT_ADDRESS,
		// order_diss with NO_DEFAULT_ADDRESS.
		if (isDefault == NO_DEFAULT_ADDRESS) {
			iv_address_default.setImageResource(R.drawable.order_select);
			isDefault = DEFAULT_ADDRESS;
		} else {
			iv_address_default.setImageResource(R.drawable.order_diss);
			isDefault = NO_DEFAULT_ADDRESS;
		}
	}
	
	/**
	 * 保存地址信息
	 */
	private void save() {
		String name = et_address_name.getText().toString();
		String phone = et_address_phone.getText().toString();
		String postCode = et_address_postcode.getText().toString();
		// The region is taken from the displayed text, so it is the space-joined names built by
		// setRegionData, not the JSON objects themselves.
		String region = tv_address_region.getText().toString();
		String address = et_address.getText().toString();
		
		
		// The checks run in this order and stop at the first failure, so only one toast appears
		// per tap; with the name filled, an invalid phone and an empty postcode, only the
		// invalid-phone message is shown.
		if (TextUtils.isEmpty(name)) {
			DialogUtils.showToast(this, R.string.msg_address_name_null);
		} else if (TextUtils.isEmpty(phone)) {
			DialogUtils.showToast(this, R.string.msg_address_phone_null);
		} else if (!Util.isMobileNO(phone)) {
			DialogUtils.showToast(this, R.string.msg_address_phone_invalid);
		} else if (TextUtils.isEmpty(postCode)) {
			DialogUtils.showToast(this, R.string.msg_address_postcode_null);
		} else if (postCode.length() < 6) {
			DialogUtils.showToast(this, R.string.msg_address_postcode_length);
		} else if (TextUtils.isEmpty(region)) {
			DialogUtils.showToast(this, R.string.msg_address_region_null);
		} else if (TextUtils.isEmpty(address)) {
			DialogUtils.showToast(this, R.string.msg_address_null);
		} else {
			request(name, phone, postCode, region, address);
		}
	}
	
	/**
	 * 请求保存地址
	 * @param name
	 * @param phone
	 * @param mailcode
	 * @param addressquyu
	 * @param addresslu
	 */
	private void request(String name,
			String phone,
			String mailcode,
			String addressquyu,
			String addresslu) {
		RequestEntity requestEntity = new RequestEntity("AddModifyAddress", this);
		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.put("userid", LocalBusiness.getUserId());
		requestParam.put("token", LocalBusiness.getUserToken());
		// From this screen, addressid is always sent as "-1"; the other values come from the
		// checked form fields and isDefault.
		requestParam.put("addressid", "-1");
		requestParam.put("buyername", name);
		requestParam.put("buyerphone", phone);
		requestParam.put("mailcode", mailcode);
		requestParam.put("addressquyu", addressquyu);
		requestParam.put("addresslu", addresslu);
		requestParam.put("isdefault", isDefault);

		// The activity was passed to the RequestEntity constructor, and its onSucceed override
		// below hands any non-null reply to setData.
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	private void setData(JSONObject json) {
		// Only response 1 counts as failure: it shows failmsg and keeps the form open. Any other
		// value goes back, including 0 when the key is missing, since optInt falls back to 0.
		int response = json.optInt("response");
		if (response == 1) {
			DialogUtils.showToast(this, json.optString("failmsg"));
		} else {
			PageManage.goBack();
		}
	}
	
	/**
	 * Each of the four watchers acts only in onTextChanged, so its clear button's visibility
	 * follows whether the field is empty after every edit.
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Keeps the phone clear button in step with the phone field, the same way as the name watcher.
	 */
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	public void onSucceed(String requestCode, boolean isCache, JSONObject json,
			Object session) {
		super.onSucceed(requestCode, isCache, json, session);
		// A null reply is ignored, and the form stays as it is.
		if (json != null) {
			setData(json);
		}
	}

	@Override
	public void onErrorResult(String requestCode, String errorCode,
			String errorInfo, Object session) {
		// Errors are handled only by the base class; the form stays open with its input unchanged.
		super.onErrorResult(requestCode, errorCode, errorInfo, session);
	}
}
