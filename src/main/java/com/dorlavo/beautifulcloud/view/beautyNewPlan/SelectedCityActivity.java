/*
 * Lets the user choose a city, from a server-supplied list or from the located city, and stores
 * its name and id through Util before leaving. onCreate sets up the views and registers this
 * activity with MyApplication for location callbacks. It then requests "CityList", whose response
 * fills two lists of names and ids that share indexes. A location result updates the located-city
 * label. Tapping that label or a list row leads to finishSelect, which picks the next page by
 * pageType.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectedCityActivity extends BaseActivity implements
		ILocatedSuccess, AdapterView.OnItemClickListener {

	private ImageView btn_back;
	private static final String TAG = "SelectedCityActivity";
	private ListView lv_hot_city;
	private CityLsAdapter adapter;
	/**
	 * This list and cityIdLs are parallel: index i holds entry i's name "c" and its id "b".
	 */
	private List<String> cityList;
	private List<String> cityIdLs;
	private Location locaton;
	private TextView tv_located_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slected_city);
		initView();
		request();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		lv_hot_city = (ListView) findViewById(R.id.lv_hot_city);
		cityList = new ArrayList<String>();
		cityIdLs = new ArrayList<String>();
		adapter = new CityLsAdapter(cityList, this);
		lv_hot_city.setAdapter(adapter);
		lv_hot_city.setOnItemClickListener(this);
		// 定位城市
		tv_located_city = (TextView) findViewById(R.id.tv_located_city);
		// The label text doubles as state. It shows the locating text while waiting, the retry
		// text after failure, and otherwise a city name. onClick branches on which one is shown.
		tv_located_city.setText("正在定位...");
		tv_located_city.setOnClickListener(this);
		MyApplication.instance.setILocatedSuccess(this);

	}

	private void request() {
		RequestEntity requestEntity = new RequestEntity("CityList", this);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		JSONArray array = response.optJSONArray("a");
		for (int i = 0; i < array.length(); i++) {
			cityList.add(array.optJSONObject(i).optString("c"));
			cityIdLs.add(array.optJSONObject(i).optString("b"));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.tv_located_city:
			// The retry text restarts locating. The locating text ignores the tap. Any other text
			// is taken as a chosen city name.
			if (tv_located_city.getText().equals("定位失败点击重试")) {
				tv_located_city.setText("正在定位...");
				MyApplication.instance.setILocatedSuccess(this);
			} else if (!tv_located_city.getText().toString().trim()
					.equals("正在定位...")) {
				Util.editCity(tv_located_city.getText().toString(), this);
				// The located name is matched against the list after trimming. With no match the
				// id is "0". With an empty list the id is also "0".
				Util.editCityId(this, "0");
				// For example, with cityList [" Beijing", "Shanghai "] and a located "Shanghai",
				// index 1 matches and cityIdLs.get(1) is stored.
				for (int i = 0; i < cityList.size(); i++) {
					if (cityList.get(i).trim()
							.equals(tv_located_city.getText().toString().trim())) {
						Util.editCityId(this, cityIdLs.get(i));
						break;
					}
					if(i == cityList.size()-1){
						Util.editCityId(this, "0");
					}
				}
				finishSelect();

			}
			break;
		default:
			break;
		}
	}

	private void finishSelect() {
		String backPageKey = PageManage.getBackPageKey();
		// When returning to the filter page, its page data gets the newly stored city name.
		if (PageDataKey.filter.equals(backPageKey)) {
			MyBean pageData = DataManage
					.LookupPageData(PageDataKey.filter);
			pageData.put("city",Util.getCity(this));
		}
		// pageType 1 goes back to the previous page. Any other value opens the main page.
		if (selfData.getInt("pageType") == 1) {
			PageManage.goBack();
		} else {
			PageManage.toPage(PageDataKey.main);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 indexes both lists directly, because this ListView has no header rows.
		Util.editCity(cityList.get(arg2), this);
		Util.editCityId(this, cityIdLs.get(arg2));
		finishSelect();

	}

	@Override
	public void locatedSuccess(Location location) {
		locaton = location;
		Util.editLocaton(locaton, this);
		// A null cityName shows the retry text, so the next tap on the label registers for
		// location again.
		if (location.cityName != null) {
			tv_located_city.setText(location.cityName);
		} else {
			tv_located_city.setText("定位失败点击重试");
		}
	}

}
