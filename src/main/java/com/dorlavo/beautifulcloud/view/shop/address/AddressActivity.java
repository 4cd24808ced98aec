/*
 * Lists the user's saved addresses so one can be chosen for an order. Every onResume sends a
 * MyAddress request, and onSucceed passes a non-null reply to setData. setData keeps addresslist
 * in dataList and shows either the list or an empty placeholder. Tapping a row copies that address
 * into the static DoConfirmOrderActivity.iOrderEntity and goes back; the edit icon passes the
 * current dataList to the address edit page.
 */
package com.dorlavo.beautifulcloud.view.shop.address;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.shop.DoConfirmOrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址管理列表获取，处理为订单为处理界面
 */
public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private static final String TAG = "AddressActivity";
	
	private ImageView btn_back;
	
	private ImageView iv_edit;
	
	private ListView list_address;
	
	private AddressListAdapter adapter;
	
	private RelativeLayout layout_beauty_no_content;
	
	private JSONArray dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume reloads the list after the user returns from the edit pages,
		// so additions and changes made there are shown.
		request();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.iv_edit:
			toAddressEdit();
			break;
		}
	}
	
	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_edit.setOnClickListener(this);
		
		list_address = (ListView) findViewById(R.id.list_address);
		list_address.setOnItemClickListener(this);
		
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
	}
	
	private void toAddressEdit() {
		MyBean iPageData = DataManage.LookupPageData(PageDataKey.addressEdit);
		// The list is handed over as last loaded, and the edit page displays it before its own
		// reload.
		iPageData.put("address", dataList);
		PageManage.toPage(PageDataKey.addressEdit);
	}
	
	private void request() {
		RequestEntity requestEntity = new RequestEntity("MyAddress", this);
		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.put("userid", LocalBusiness.getUserId());
		requestParam.put("token", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	private void setData(JSONObject json) {
		dataList = json.optJSONArray("addresslist");
		// A missing addresslist and an empty one are treated alike: the placeholder is shown and
		// the list hidden.
		if (dataList != null && dataList.length() > 0) {
			adapter = new AddressListAdapter(this, dataList);
			list_address.setAdapter(adapter);
			layout_beauty_no_content.setVisibility(View.GONE);
			list_address.setVisibility(View.VISIBLE);
		} else {
			layout_beauty_no_content.setVisibility(View.VISIBLE);
			list_address.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onSucceed(String requestCode, boolean isCache, JSONObject json,
			Object session) {
		super.onSucceed(requestCode, isCache, json, session);
		if (json != null) {
			setData(json);
		}
	}
	
	@Override
	public void onErrorResult(String requestCode, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(requestCode, errorCode, errorInfo, session);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Rows exist only after setData has found a non-empty dataList, so position indexes into
		// that same array.
		setOrderAddress(position);
	}

	/**
	 * 设置订单地址
	 * @param position
	 */
	private void setOrderAddress(int position) {
		JSONObject json = dataList.optJSONObject(position);
		DoConfirmOrderActivity.iOrderEntity.addressid = json.optString("addressid");
		DoConfirmOrderActivity.iOrderEntity.addressName = json.optString("buyername");
		DoConfirmOrderActivity.iOrderEntity.addressPhone = json.optString("buyerphone");
		// The region and street are joined with no separator, so "A" and "B12" become "AB12".
		String address = json.optString("addressquyu") + json.optString("addresslu");
		DoConfirmOrderActivity.iOrderEntity.address = address;
		// All four order fields are set on the shared static entity before leaving, so whatever
		// reads iOrderEntity next sees the chosen address.
		PageManage.goBack();
	}
}
