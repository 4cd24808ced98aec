/*
 * Manages the saved address list: it shows the list handed in under "address", then fetches a
 * fresh copy with the MyAddress request. onSucceed passes the reply to setData, which replaces
 * dataList and switches between the list and the empty placeholder. Tapping a row opens the edit
 * page with that one address, and the top-right icon opens the add page.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "AddressEditActivity";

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
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.iv_edit:
			// On this screen the icon opens the add page instead of an edit page, matching the add
			// icon set in init.
			PageManage.toPage(PageDataKey.addAddress);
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

		// The layout is shared with the selection list; only the icon image and its target page
		// differ here.
		iv_edit.setImageResource(R.drawable.address_add);
	}

	private void initData() {
		// The list passed in is shown at once, and request then replaces it with the server's
		// copy, so the data is fetched again on every resume.
		dataList = selfData.getJSONArray("address");
		// A null or empty list passed in leaves the view untouched here; the placeholder is
		// switched only in setData, once the reply arrives.
		if (dataList != null && dataList.length() > 0) {
			adapter = new AddressListAdapter(this, dataList);
			list_address.setAdapter(adapter);
		}
		request();
	}

	private void request() {
		RequestEntity requestEntity = new RequestEntity("MyAddress",
				this);
		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.put("userid", LocalBusiness.getUserId());
		requestParam.put("token", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void toEditAddress(int position) {
		MyBean iPageData = DataManage.LookupPageData(PageDataKey.editAddress);
		// The single JSON object from the tapped row is passed on, taken from whichever list the
		// adapter currently shows, the one passed in or the fetched one.
		iPageData.put("address", dataList.optJSONObject(position));
		PageManage.toPage(PageDataKey.editAddress);
	}

	private void setData(JSONObject json) {
		dataList = json.optJSONArray("addresslist");
		// This is the same show-or-placeholder rule as in AddressActivity: a missing addresslist
		// and an empty one both show the empty placeholder.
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		toEditAddress(position);
	}

	@Override
	public void onSucceed(String requestCode, boolean isCache, JSONObject json,
			Object session) {
		super.onSucceed(requestCode, isCache, json, session);
		// A null reply is skipped, so the list passed in stays on screen.
		if (json != null) {
			setData(json);
		}
	}

	@Override
	public void onErrorResult(String requestCode, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(requestCode, errorCode, errorInfo, session);
	}
}
