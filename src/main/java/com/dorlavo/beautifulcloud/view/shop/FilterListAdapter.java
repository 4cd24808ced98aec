/*
 * Shows category names from the given array and reads the owning FilterActivity's isTypeSelected
 * array on every draw. After the page changes a flag, notifying this adapter is enough to move the
 * mark.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;

/**
 * 筛选分类列表: each category name, with a mark on the row the page's isTypeSelected flags.
 */
public class FilterListAdapter extends BaseAdapter {
	private FilterActivity activity;
	private JSONArray data;

	public FilterListAdapter(FilterActivity activity, JSONArray data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data.length();
	}

	public Object getItem(int position) {
		// Returns the position, not the category object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_filter, null);
		}
		TextView tv_filter_name = (TextView) convertView.findViewById(R.id.tv_filter_name);
		ImageView iv_filter_selected = (ImageView) convertView.findViewById(R.id.iv_filter_selected);
		tv_filter_name.setText(data.optJSONObject(position).optString("categoryname"));
		// isTypeSelected must have at least as many entries as data, or a row past its end throws.
		iv_filter_selected.setVisibility(activity.isTypeSelected[position] ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
