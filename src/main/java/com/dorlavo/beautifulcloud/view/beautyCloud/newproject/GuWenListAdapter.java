/*
 * Lists consultants from a JSON array, one row per object. Each row shows the icon loaded
 * asynchronously from the URL in "n", the name in "o", the title in "p", and a mark shown only
 * when "q" is 1.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美容院顾问列表: icon "n", name "o" and title "p" of each consultant, with the hired mark when
 * "q" is 1 (the same row as the consultant rows of FindConstListAdapter).
 */
public class GuWenListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public GuWenListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list, so no rows are shown.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each load callback
		// below writes only into the row it was created for.
		View view = LayoutInflater.from(context).inflate(R.layout.item_find_const_item, null);
		final ImageView icon = (ImageView) view.findViewById(R.id.iv_image);
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
		TextView tv_isguyong = (TextView) view.findViewById(R.id.tv_isguyong);
		JSONObject item = data.optJSONObject(position);
		ImageLoadQueueManage.getInstance().loadBitmap(item.optString("n"), new ImageLoadQueueManage.loadListener() {
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				icon.setImageBitmap(bitmap);
			}
		});
		name.setText(item.optString("o"));
		tv_mess.setText(item.optString("p"));
		// optInt returns 0 for a missing "q", which hides the mark.
		tv_isguyong.setVisibility(item.optInt("q") == 1 ? View.VISIBLE : View.GONE);
		return view;
	}
}
