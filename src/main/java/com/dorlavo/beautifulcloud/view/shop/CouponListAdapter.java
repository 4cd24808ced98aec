/*
 * Binds each coupon object of the given array to an item_coupon row, showing its image, name and
 * date. Row views are kept in a Holder stored as the view's tag, so a reused row does not look its
 * children up again.
 */
package com.dorlavo.beautifulcloud.view.shop;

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
 * 优惠券列表: image, name and validity date of each entry of "youhuis".
 */
public class CouponListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public CouponListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.length();
	}

	public Object getItem(int position) {
		// Returns the position, not the coupon object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up once per new row and kept in the Holder, so reused rows skip
		// findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
			holder.iv_item_coupon_img = (ImageView) convertView.findViewById(R.id.iv_item_coupon_img);
			holder.ctv_coupon_name = (CTextView) convertView.findViewById(R.id.ctv_coupon_name);
			holder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Cleared first, so a reused row does not show the previous coupon's image until the new
		// one loads.
		holder.iv_item_coupon_img.setImageBitmap(null);
		JSONObject json = data.optJSONObject(position);
		// The image URL is "ticketimg"; the name and date come from "ticketname" and "ticketdate".
		ImageLoadStackManage.getInstance().loadImage(json.optString("ticketimg"), holder.iv_item_coupon_img, position);
		holder.ctv_coupon_name.setText(json.optString("ticketname"));
		holder.tv_coupon_date.setText(json.optString("ticketdate"));
		return convertView;
	}

	class Holder {
		ImageView iv_item_coupon_img;
		CTextView ctv_coupon_name;
		TextView tv_coupon_date;
	}
}
