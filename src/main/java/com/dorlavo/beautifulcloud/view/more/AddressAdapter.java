package com.dorlavo.beautifulcloud.view.more;

import android.content.Context;

import com.dorlavo.beautifulcloud.view.shop.address.CityListAdapter;

import org.json.JSONArray;

/**
 * Rows of the profile's province and city dialogs: the Area.json entries by their nameKey, the
 * same rows as the shop's region lists.
 */
public class AddressAdapter extends CityListAdapter {

	public AddressAdapter(Context context, JSONArray data, String nameKey) {
		super(context, data, nameKey);
	}
}
