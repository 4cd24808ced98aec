/*
 * Lists the region objects of a JSONArray by the field whose key is given to the constructor.
 * Because the key is a parameter, the same adapter can list region levels that store their names
 * under different keys.
 */
package com.dorlavo.beautifulcloud.view.shop.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;

/**
 * One row per region object of the array, showing its value under nameKey (for Area.json,
 * "Name").
 */
public class CityListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;
	/**
	 * Key looked up in every entry to get the row text.
	 */
	private String nameKey;

	public CityListAdapter(Context context, JSONArray data, String nameKey) {
		this.context = context;
		this.data = data;
		this.nameKey = nameKey;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list, where the other adapters would throw.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused, but with no holder findViewById runs on every getView
			// call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_listview, null);
		}
		TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
		item_name.setText(data.optJSONObject(position).optString(nameKey));
		return convertView;
	}
}
