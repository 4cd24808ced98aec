/*
 * Shows a list of city names, one text row each, reusing convertView when the list passes one in.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import java.util.List;

/**
 * One row per city name. The list is shared with the caller, which fills it and then calls
 * notifyDataSetChanged.
 */
public class CityLsAdapter extends BaseAdapter {
	private List<String> cityList;
	private Context context;

	public CityLsAdapter(List<String> cityList, Context context) {
		this.cityList = cityList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the city name itself, unlike getItemId, which returns the position.
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled row is passed in. The text is set on every
			// call, so a reused row never shows its old city.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cityls, null);
		}
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		tv_city.setText(cityList.get(position));
		return convertView;
	}
}
