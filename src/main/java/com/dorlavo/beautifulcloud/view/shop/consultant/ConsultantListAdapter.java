/*
 * Binds each goods JSONObject of a JSONArray to a row with image, name and price. A Holder kept as
 * the row's tag caches the ImageView, the CTextView and the price TextView. For each position,
 * getView clears the old image and then asks the ImageLoadStackManage singleton to load the goods
 * image into that view.
 */
package com.dorlavo.beautifulcloud.view.shop.consultant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.widget.CTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单顾问商品列表: image, name and price of each entry of "goodslist".
 */
public class ConsultantListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public ConsultantListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.length();
	}

	public Object getItem(int position) {
		// Returns the position rather than the goods entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_consultant, null);
			holder.iv_order_consultant_img = (ImageView) convertView.findViewById(R.id.iv_order_consultant_img);
			holder.ctv_consultant_name = (CTextView) convertView.findViewById(R.id.ctv_consultant_name);
			holder.tv_consultant_price = (TextView) convertView.findViewById(R.id.tv_consultant_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Clears the bitmap so a recycled row does not show another goods image until the new one
		// loads.
		holder.iv_order_consultant_img.setImageBitmap(null);
		JSONObject json = data.optJSONObject(position);
		// Hands the target view and the row position to the loader together with the image URL.
		ImageLoadStackManage.getInstance().loadImage(json.optString("goodsimg"), holder.iv_order_consultant_img, position);
		holder.ctv_consultant_name.setText(json.optString("goodsname"));
		// Shows the price string as received, with no currency or number formatting.
		holder.tv_consultant_price.setText(json.optString("goodsprice"));
		return convertView;
	}

	class Holder {
		ImageView iv_order_consultant_img;
		CTextView ctv_consultant_name;
		TextView tv_consultant_price;
	}
}
