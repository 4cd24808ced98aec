/*
 * Lists entries from a JSONArray with a name, a second text field and a remotely loaded icon, and
 * lets the user pick one by tapping its select icon. The picked entry is held in data and returned
 * by getSelectData(). selectView points at the icon now shown as picked so that a new tap can
 * clear it.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuwenLsAdapter extends BaseAdapter {

	private static final String TAG = "GuwenLsAdapter";
	private Context context;
	private JSONArray datas;
	private LayoutInflater inflater;
	private ImageLoadStackManage manager;
	/**
	 * Icon currently drawn as selected, or null before any pick.
	 */
	private ImageView selectView = null;
	/**
	 * Entry picked by the user; getSelectData() returns null until a select icon has been tapped.
	 */
	private JSONObject data = null;

	public GuwenLsAdapter(Context context, JSONArray datas) {
		this.context = context;
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = ImageLoadStackManage.getInstance();
	}

	@Override
	public int getCount() {
		return datas.length();
	}

	@Override
	public Object getItem(int position) {
		return datas.opt(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// with the layout's unselected icon.
		convertView = inflater.inflate(R.layout.item_pinqingguwen, null);
		final ImageView btn_point_select = (ImageView) convertView
				.findViewById(R.id.btn_point_select);
		final ImageView iv_guwen_icon = (ImageView) convertView
				.findViewById(R.id.iv_guwen_icon);
		TextView tv_guwen_name = (TextView) convertView
				.findViewById(R.id.tv_guwen_name);
		TextView tv_guwen_jibie = (TextView) convertView
				.findViewById(R.id.tv_guwen_jibie);
		// Identity comparison works because optJSONObject() returns the object stored in the
		// array, the same one saved into data; this re-marks the picked row when it is redrawn.
		if (data != null && data == datas.optJSONObject(position)) {
			btn_point_select.setImageResource(R.drawable.yun_geren_xuanzhong);
			selectView = btn_point_select;
		}

		btn_point_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one icon is shown as picked at a time: the previous one is switched back
				// before the tapped one is marked.
				if (selectView != null) {
					selectView
							.setImageResource(R.drawable.yun_geren_xuanzhong_);
				}
				btn_point_select.setImageResource(R.drawable.yun_geren_xuanzhong);
				selectView = btn_point_select;

				data = datas.optJSONObject(position);
			}
		});

		tv_guwen_name.setText(datas.optJSONObject(position).optString(
				"o"));
		tv_guwen_jibie.setText(datas.optJSONObject(position).optString(
				"p"));
		// The icon is loaded asynchronously and set as the background of the ImageView captured
		// for this row.
		manager.loadBitmap(datas.optJSONObject(position).optString(
				"n"),
				new ImageLoadStackManage.loadListener() {

					@Override
					public void onLoadSuccee(String url, Bitmap bitmap) {
						BitmapDrawable bitmapDrawble = new BitmapDrawable(
								bitmap);
						iv_guwen_icon.setBackgroundDrawable(bitmapDrawble);
					}
				});
		return convertView;
	}

	public JSONObject getSelectData() {
		return data;
	}
}
