/*
 * Lists the cities of the chosen province and decides whether an area step follows. setData reads
 * the province's "City" array from page data. A tap goes to toArea, which opens the area list when
 * that city has areas and otherwise returns straight to the add or edit address page through
 * toAddress. The addressEditType received here is passed on unchanged so the later page can route
 * the same way.
 */
package com.dorlavo.beautifulcloud.view.shop.address;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;

public class CityActivity extends BaseActivity implements OnItemClickListener {
	private static final String TAG = CityActivity.class.getSimpleName();
	private ImageView btn_back;
	private TextView tv_title;
	private ListView list_city;
	/**
	 * toArea and toAddress both index this by list position, so it must keep the same order as the
	 * adapter.
	 */
	private JSONArray cityData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		init();
		setData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		list_city = (ListView) findViewById(R.id.list_city);
		list_city.setOnItemClickListener(this);
		tv_title.setText(R.string.tv_city);
	}

	private void setData() {
		cityData = selfData.getJSONObject("province").optJSONArray("City"); 
		// A null or empty array leaves the list without an adapter, so no item taps occur.
		if (cityData != null && cityData.length() > 0) {
			CityListAdapter adapter = new CityListAdapter(this, cityData, "Name");
			list_city.setAdapter(adapter);
		}
	}

	private void toArea(int position) {
		// optJSONArray yields null for a city without an "Area" key. A city with "Area": [] also
		// fails the length test, so both cases go directly to toAddress.
		JSONArray areaList = cityData.optJSONObject(position).optJSONArray("Area");
		if (null != areaList && areaList.length() > 0) {
			MyBean bean = DataManage.LookupPageData(PageDataKey.areaList);
			bean.put("province", selfData.getJSONObject("province"));
			bean.put("city", cityData.optJSONObject(position));
			// Passed on so the area page can choose between the add and edit targets.
			bean.put("addressEditType", selfData.getInt("addressEditType"));
			PageManage.toPageUnfinishSelf(PageDataKey.areaList);
		} else {
			toAddress(position);
		}
	}

	private void toAddress(int position) {
		// Type 1 returns to the add-address page and any other value to the edit page. Only
		// province and city are written here; an area from an earlier pick is removed.
		if (1 == selfData.getInt("addressEditType")) {
			MyBean addBean = DataManage.LookupPageData(PageDataKey.addAddress);
			addBean.put("province", selfData.getJSONObject("province"));
			addBean.put("city", cityData.optJSONObject(position));
			addBean.remove("area");
			PageManage.goBack2PageDataKey(PageDataKey.addAddress);
		} else {
			MyBean editBean = DataManage.LookupPageData(PageDataKey.editAddress);
			editBean.put("province", selfData.getJSONObject("province"));
			editBean.put("city", cityData.optJSONObject(position));
			editBean.remove("area");
			PageManage.goBack2PageDataKey(PageDataKey.editAddress);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toArea(position);
	}

}
