/*
 * Binds each JSONObject of a JSONArray to a comment row. getCount reads the array's length on
 * every call, so the row count follows whatever the array holds when the list redraws. getView
 * inflates a row only when none is recycled, caches its three TextViews in a Holder kept as the
 * row's tag, and refills them from the entry at that position.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品评论列表: user name, date and text of each entry of "usercomments". The array is the one
 * later pages are appended to, so notifyDataSetChanged shows them.
 */
public class ProductCommentListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference, so entries added to this same array later become rows without a new
	 * adapter.
	 */
	private JSONArray data;

	public ProductCommentListAdapter(Activity activity, JSONArray data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON entry, so callers must read the entry from the
		// array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows store their Holder with setTag, and recycled rows read it back with getTag, so
		// findViewById runs once per row view.
		if (convertView == null) {
			holder = new Holder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_product_comment, null);
			holder.tv_comment_username = (TextView) convertView.findViewById(R.id.tv_comment_username);
			holder.tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject item = data.optJSONObject(position);
		// optString returns an empty text for a missing key instead of throwing, so an absent
		// field shows as blank.
		holder.tv_comment_username.setText(item.optString("username"));
		holder.tv_comment_date.setText(item.optString("date"));
		holder.tv_comment_content.setText(item.optString("comment"));
		return convertView;
	}

	class Holder {
		TextView tv_comment_username;
		TextView tv_comment_date;
		TextView tv_comment_content;
	}
}
