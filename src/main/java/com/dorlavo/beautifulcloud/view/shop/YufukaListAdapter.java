/*
 * Displays a JSON array of recharge card records as a list, one row per array element. getView
 * inflates item_order_yufuka_item only when no recycled row is offered, and keeps the row's child
 * views in a ViewHolder stored as the row's tag. setDate then fills the row from the element at
 * that position: the card image goes through the universal image loader, and the name and code are
 * set as text.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [充值卡列表适配器]
 */
public class YufukaListAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;
	
	private Context context;
	
	ImageLoadQueueManage imageLoadStackManage;
	
	private JSONArray array;

	public YufukaListAdapter(Context context , JSONArray array) {
		this.context = context;
		this.array = array;
		imageLoadStackManage = ImageLoadQueueManage.getInstance();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The row count is the array length, so an empty array gives an empty list.
		return array.length();
	}

	public  int select = -1;
	
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		JSONObject json = array.optJSONObject(position);

		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run once per inflated row and not on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_order_yufuka_item, null);
			holder.image_icon = (ImageView) convertView
					.findViewById(R.id.image_icon);
			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);

			holder.item_duihuanma = (TextView) convertView
					.findViewById(R.id.item_duihuanma);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDate(holder, json, position);

		return convertView;
	}

	public static class ViewHolder {
		public ImageView image_icon;
		public TextView item_name;
		public TextView item_duihuanma;
		public ImageView item_select;
		public boolean tag = false;
	}

	@SuppressWarnings("static-access")
	private void setDate(ViewHolder holder, JSONObject json, int position) {
		// The image URL is read from the cardimg key and loaded with the shared
		// MyApplication.options display settings.
		ImageLoader.getInstance().displayImage(json.optString("cardimg"),
				holder.image_icon, MyApplication.options);
		holder.item_name.setText(json.optString("cardname"));
		// The code follows a fixed label; when cardcode is missing, optString returns an empty
		// string, so only the label is shown.
		holder.item_duihuanma.setText("兑换码:" + json.optString("cardcode"));
	}

}
