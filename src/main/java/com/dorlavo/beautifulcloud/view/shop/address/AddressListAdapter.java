/*
 * Binds each address JSONObject of a JSONArray to a row showing the receiver, phone, full address
 * and a default mark. A Holder kept as the row's tag caches the three TextViews and the mark
 * image, so recycled rows skip findViewById. getItem returns the address object itself, so a click
 * handler can read the chosen address directly from the adapter.
 */
package com.dorlavo.beautifulcloud.view.shop.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表: receiver, phone, region plus street, and a mark on the default address.
 */
public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public AddressListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry at the position, or null if that entry is not a JSONObject.
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
			holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.tv_address_phone = (TextView) convertView.findViewById(R.id.tv_address_phone);
			holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
			holder.iv_address_default = (ImageView) convertView.findViewById(R.id.iv_address_default);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the Holder stored by setTag when it was first inflated.
			holder = (Holder) convertView.getTag();
		}
		JSONObject item = data.optJSONObject(position);
		holder.tv_address_name.setText(item.optString("buyername"));
		holder.tv_address_phone.setText(item.optString("buyerphone"));
		// Region and street are joined with no separator; for example "朝阳区" and "建国路1号" show as
		// "朝阳区建国路1号".
		holder.tv_address_detail.setText(item.optString("addressquyu") + item.optString("addresslu"));
		// optInt gives 0 for a missing or non-numeric "isdefault", so only the value 1 shows the
		// mark. Setting GONE in every other case also clears a mark left over from a recycled row.
		holder.iv_address_default.setVisibility(item.optInt("isdefault") == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		TextView tv_address_name;
		TextView tv_address_phone;
		TextView tv_address_detail;
		ImageView iv_address_default;
	}
}
