/*
 * Shows the areas of the city passed in page data and hands the chosen area back to the address
 * form. setData takes the city's "Area" array and lists each entry by its "Name". A tap runs
 * toAddress, which writes province, city and the tapped area into the page data of the add or edit
 * page and then returns to that page. The province and city objects are passed on unchanged from
 * the page data this screen received.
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

public class AreaListActivity extends BaseActivity implements OnItemClickListener {
	private static final String TAG = AreaListActivity.class.getSimpleName();
	private ImageView btn_back;
	private TextView tv_title;
	private ListView list_city;
	/**
	 * Kept so the tap handler can index it by list position; it is null when the city object has
	 * no "Area" array.
	 */
	private JSONArray areaData;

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
		tv_title.setText(R.string.tv_area);
	}

	private void setData() {
		areaData = selfData.getJSONObject("city").optJSONArray("Area");
		// A missing or empty array leaves the list without an adapter, so it shows no rows and no
		// tap can reach toAddress.
		if (areaData != null && areaData.length() > 0) {
			CityListAdapter adapter = new CityListAdapter(this, areaData, "Name");
			list_city.setAdapter(adapter);
		}
	}

	private void toAddress(int position) {
		// An addressEditType of 1 goes back to the add page and any other value goes to the edit
		// page; both branches write the same three keys.
		if (1 == selfData.getInt("addressEditType")) {
			MyBean bean = DataManage.LookupPageData(PageDataKey.addAddress);
			bean.put("province", selfData.getJSONObject("province"));
			bean.put("city", selfData.getJSONObject("city"));
			bean.put("area", areaData.optJSONObject(position));
			PageManage.goBack2PageDataKey(PageDataKey.addAddress);
		} else {
			MyBean bean = DataManage.LookupPageData(PageDataKey.editAddress);
			bean.put("province", selfData.getJSONObject("province"));
			bean.put("city", selfData.getJSONObject("city"));
			bean.put("area", areaData.optJSONObject(position));
			PageManage.goBack2PageDataKey(PageDataKey.editAddress);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toAddress(position);
	}

}
