/*
 * Binds each entry of a JSONArray of favourite goods to a row built from item_order_consultant,
 * reusing rows through a Holder kept in the view tag. Each row shows the goods image, name, price
 * and a count of buyers.
 */
package com.dorlavo.beautifulcloud.view.shop.collection;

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

public class CollectionShopListAdapter extends BaseAdapter{
	
	private static final String TAG="CollectionShopListAdapter";
	
	private Context context;
	private JSONArray data;
	
	public CollectionShopListAdapter(Context context,JSONArray data){
		super();
		this.context=context;
		this.data=data;
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry; callers read the array themselves.
		return position;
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
			// Inflated without a parent; the child views are found once per new row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_consultant, null);
			holder.iv_order_consultant_img=(ImageView) convertView.findViewById(R.id.iv_order_consultant_img);
			holder.ctv_consultant_name=(CTextView) convertView.findViewById(R.id.ctv_consultant_name);
			holder.tv_consultant_price=(TextView) convertView.findViewById(R.id.tv_consultant_price);
			holder.tv_consultant_count=(TextView) convertView.findViewById(R.id.tv_consultant_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject shopData=data.optJSONObject(position);
		// The image is requested by its URL string for this row's ImageView, with the position
		// passed along; recycled rows get a new request each time they are bound.
		ImageLoadStackManage.getInstance().loadImage(shopData.optString("goodsimg"), holder.iv_order_consultant_img, position);
		holder.ctv_consultant_name.setText(shopData.optString("goodsname"));
		// The price is shown as the raw string from the response, with no formatting.
		holder.tv_consultant_price.setText(shopData.optString("goodsprice"));
		// goodsbuyer falls back to 0 when absent, so the text reads "0人已购买".
		holder.tv_consultant_count.setText(shopData.optInt("goodsbuyer")+"人已购买");//已购买
		return convertView;
	}
	/**
	 * Caches a row's four child views so recycled rows skip findViewById.
	 */
	class Holder{
		ImageView iv_order_consultant_img;
		CTextView ctv_consultant_name;
		TextView tv_consultant_price;
		TextView tv_consultant_count;
	}
}
