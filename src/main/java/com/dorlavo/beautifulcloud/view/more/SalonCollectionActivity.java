/*
 * Lists the salons returned by a MyBeautySalonList request and opens a salon's page when its row
 * is tapped. The request runs in onResume, so the list reloads each time the page comes to the
 * front. onSucceed passes the reply to setData, which fills the list or shows the empty layout.
 * dataList holds the last reply's array, and toDetail reads the tapped row from it to hand to the
 * BeautySalonInfo page.
 */
package com.dorlavo.beautifulcloud.view.more;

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

public class SalonCollectionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = SalonCollectionActivity.class
			.getSimpleName();
	private ImageView btn_back;
    private ImageView iv_search;
	private ListView list_salon;
	private RelativeLayout layout_beauty_no_content;
	/**
	 * Replaced on each reply. Row positions index straight into it because list_salon has no
	 * header view.
	 */
	private JSONArray dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_salon_collection);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested here and not in onCreate, so returning from search or from a salon's details
		// fetches the list again.
		request();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.iv_search:
			MyBean nextData = DataManage
					.LookupPageData(PageDataKey.FindNewGuwen);
			// The FindNewGuwen page data gets its title before navigating, and this page stays
			// open underneath.
			nextData.putString("title_name", "查找美容院");
			PageManage.toPageUnfinishSelf(PageDataKey.FindNewGuwen);
			break;
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		list_salon = (ListView) findViewById(R.id.list_salon);
		list_salon.setOnItemClickListener(this);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
	}

	private void request() {
		RequestEntity requestEntity = new RequestEntity(
				"MyBeautySalonList", this);
		MyBean params = requestEntity.getRequestParam();

		params.put("userid", LocalBusiness.getUserId());
		params.put("token", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void setData(JSONObject json) {

		dataList = json.optJSONArray("meirongyuans");
		// A missing or empty "meirongyuans" array shows the no-content layout and hides the list.
		if (dataList != null && dataList.length() > 0) {
			SalonCollectionListAdapter adapter = new SalonCollectionListAdapter(
					this, dataList);
			list_salon.setAdapter(adapter);
			list_salon.setVisibility(View.VISIBLE);
			layout_beauty_no_content.setVisibility(View.GONE);
		} else {
			layout_beauty_no_content.setVisibility(View.VISIBLE);
			list_salon.setVisibility(View.GONE);
		}

	}

	private void toDetail(int position) {
		MyBean nextData = DataManage.LookupPageData(PageDataKey.BeautySalonInfo);
		// Passes the whole JSON object of the tapped row under "meirongyuan_jo".
		nextData.put("meirongyuan_jo", dataList.optJSONObject(position));
		PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonInfo);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject data,
			Object param) {
		super.onSucceed(businessType, isCache, data, param);
		if (data != null) {
			// There is no business-type check here, since MyBeautySalonList is the only request
			// this class starts.
			setData(data);
		}
	}

	@Override
	public void onErrorResult(String businessType, String error, String msg,
			Object param) {
		super.onErrorResult(businessType, error, msg, param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		toDetail(position);
	}

}
