/*
 * Fetches the reminder list with a "BeautifulWarn" request that onResume sends with the user id,
 * the chosen city id and the token. onSucceed swaps in the returned array "a" and builds a new
 * adapter over it. warns is the one list that both the adapter and the click handler read. A tap
 * copies that reminder's fields into the beautyClockSettingRemind page data before that page is
 * opened.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.K;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美容时钟: the user's beauty reminders ("BeautifulWarn"); a row opens the reminder setting page
 * (beautyClockSettingRemind) on that reminder. The list is loaded again on every resume, so a
 * saved setting shows on return.
 */
public class BeautifulClockActivtiy extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView tv_no_data;
	private ListView lv_content;
	/**
	 * Starts empty so the adapter and clicks see zero rows before the first reply; each success
	 * replaces it rather than appending to it.
	 */
	private JSONArray warns = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_clock);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.tv_beautiful_cloud_clock);
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_no_data.setText(R.string.tv_beauty_clock_no_data);
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestEntity requestEntity = new RequestEntity("BeautifulWarn", this);
		MyBean param = requestEntity.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", Util.getCityId(this));
		param.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (businessType.equals("BeautifulWarn")) {
			JSONArray a = response.optJSONArray("a");
			// A reply without "a" is treated as an empty list, which shows the no-data text.
			warns = a == null ? new JSONArray() : a;
			tv_no_data.setVisibility(warns.length() == 0 ? View.VISIBLE : View.GONE);
			// A fresh adapter for each reply binds the list to the new array.
			lv_content.setAdapter(new ClockAdapter());
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// Only the error code "304" shows the no-data text; other errors leave the list as it was.
		if ("304".equals(errorOn)) {
			tv_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			PageManage.goBack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position matches the index in warns, since the adapter maps row i to warns[i].
		JSONObject warn = warns.optJSONObject(position);
		// SettingRemindActivity splits the time as "y/M/d H:m" and indexes its repeat names with
		// the way (0..5); "g" 0 means the reminder is on.
		MyBean bean = DataManage.LookupPageData(PageDataKey.beautyClockSettingRemind);
		// Fields of a reminder: "b" is the id, "d" the name, "c" the time, "g" the on/off flag and
		// "f" the repeat way; "e" is read only for the row colour.
		bean.putString(K.data.BeautyClock.beautyClockId_s, warn.optString("b"));
		bean.putString(K.data.BeautyClock.beautyClockName_s, warn.optString("d"));
		bean.putString(K.data.BeautyClock.beautyClockTime_s, warn.optString("c"));
		bean.putInt(K.data.BeautyClock.beautyClockIsNeed_i, warn.optInt("g"));
		bean.putInt(K.data.BeautyClock.beautyClockWay_i, warn.optInt("f"));
		PageManage.toPageUnfinishSelf(PageDataKey.beautyClockSettingRemind);
	}

	class ClockAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return warns.length();
		}

		@Override
		public Object getItem(int position) {
			return warns.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused, but its name, time and colour are all set again below,
				// so no old values remain.
				convertView = inflater.inflate(R.layout.item_beautiful_clock, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			JSONObject warn = warns.optJSONObject(position);
			tv_name.setText(warn.optString("d"));
			tv_time.setText(warn.optString("c"));
			// 已过期 / 提醒中 / 未设置提醒
			int color;
			// The checks run in order, so "e" equal to 1 wins over the flag: e 1 with g 0 takes
			// the complete colour, g 0 alone takes the warn colour, and anything else takes the
			// uncomplete colour.
			if (warn.optInt("e") == 1) {
				color = R.color.color_item_beautiful_clock_warn_complete;
			} else if (warn.optInt("g") == 0) {
				color = R.color.color_item_warn;
			} else {
				color = R.color.color_item_warn_uncomplete;
			}
			// getColor resolves the colour resource id to an ARGB value, which is what
			// setTextColor needs rather than the id.
			tv_time.setTextColor(getResources().getColor(color));
			return convertView;
		}
	}
}
