/*
 * Shows a paged list of care records. request sends "NurseRecord" with the user id, the page
 * number and the token. It runs once from onCreate and again each time the list asks for more,
 * after page has been raised. onSucceed fills the two header lines from "d" and appends the rows
 * of "a" to records, which the adapter reads, so records only grows. On failure page steps back so
 * the next load asks for the same page, and in every case the list is told loading has finished.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 护理记录: the user's care records ("NurseRecord", page by page): the first record and first
 * care times ("d": "e", "f") above the list of records ("a": "b" time, "c" content).
 */
public class BeautifulRecordActivity extends BaseActivity {

	private TextView tv_first_record_time, tv_first_enjoy_time;
	private RefreshListView lv_content;
	private JSONArray records = new JSONArray();
	private RecordAdapter adapter;
	/**
	 * The number of the last page requested, starting at 1; it never drops below 1, since errors
	 * lower it only when it is above 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_record);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.tv_beautiful_cloud_record);
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_first_record_time = (TextView) findViewById(R.id.tv_first_record_time);
		tv_first_enjoy_time = (TextView) findViewById(R.id.tv_first_enjoy_time);
		lv_content = (RefreshListView) findViewById(R.id.lv_content);
		adapter = new RecordAdapter();
		lv_content.setAdapter(adapter);
		lv_content.setonLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Raised before the request so the reply is stored as the next page; onErrorResult
				// takes it back if the request fails.
				page++;
				request();
			}
		});
		request();
	}

	private void request() {
		RequestEntity requestEntity = new RequestEntity("NurseRecord", this);
		MyBean param = requestEntity.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putInt("b", page);
		param.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (businessType.equals("NurseRecord")) {
			JSONObject d = response.optJSONObject("d");
			if (d != null) {
				// Each line is a fixed label followed by the server's text; without "d" both lines
				// keep their previous text.
				tv_first_record_time.setText(getString(R.string.tv_beautiful_first_record_time) + d.optString("e"));
				tv_first_enjoy_time.setText(getString(R.string.tv_beautiful_first_enjoy_record_time) + d.optString("f"));
			}
			JSONArray a = response.optJSONArray("a");
			for (int i = 0; a != null && i < a.length(); i++) {
				// Rows are appended, so earlier pages stay in the list; every successful reply
				// adds its rows, even one for a page already shown.
				records.put(a.optJSONObject(i));
			}
			adapter.notifyDataSetChanged();
			lv_content.onLoadComplete(page);
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// Example: a failed load of page 3 sets page back to 2, so the next onLoad asks for 3
		// again; a failed first page stays at 1.
		if (page > 1) {
			page--;
		}
		lv_content.onLoadComplete(page);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			PageManage.goBack();
		}
	}

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.length();
		}

		@Override
		public Object getItem(int position) {
			return records.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_beautiful_record, null);
			}
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			JSONObject record = records.optJSONObject(position);
			tv_time.setText(record.optString("b"));
			tv_content.setText(record.optString("c"));
			return convertView;
		}
	}
}
