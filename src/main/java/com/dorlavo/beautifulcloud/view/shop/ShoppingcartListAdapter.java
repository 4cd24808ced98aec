/*
 * Draws the outer cart list with one row per entry of goodslist; each row holds a section title, a
 * nested product list, and the section's selected count and price. Each row gets a fresh
 * ShoppingcartProductListAdapter over its goods array. That is how edit-mode changes in the
 * activity reach the product rows whenever this adapter is notified.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingcartListAdapter extends BaseAdapter{
	private static final String TAG = "ShoppingcartListAdapter";
	private ShoppingcartActivity activity;
	private JSONArray data;
	

	/**
	 * data is the goodslist array from the activity's reply; the constructor keeps it by
	 * reference.
	 */
	public ShoppingcartListAdapter(ShoppingcartActivity activity, JSONArray data){
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	/**
	 * getItem returns the position, not the JSON entry; getView reads data directly.
	 */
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
		Holder holder;
		// Views are inflated once for each new row, and the holder is kept as the tag so recycled
		// rows skip the lookups.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_shoppingcart, null);
			holder.tv_beauty_salon = (TextView) convertView.findViewById(R.id.tv_beauty_salon);
			holder.list_shoppingcart_product = (ListView) convertView.findViewById(R.id.list_shoppingcart_product);
			holder.tv_shoppingcart_num = (TextView) convertView.findViewById(R.id.tv_shoppingcart_num);
			holder.tv_shoppingcart_total_price = (TextView) convertView.findViewById(R.id.tv_shoppingcart_total_price);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		JSONObject item = data.optJSONObject(position);
		JSONArray dataArray = item.optJSONArray("goods");
		// If "goods" is missing or empty, the row's views are cleared, so a recycled row
		// does not show its previous content.
		if(dataArray != null && dataArray.length() > 0)
		{
			holder.tv_beauty_salon.setText(item.optString("meirongyuan"));
			// The inner adapter is built anew on every call, so a redraw always reflects the
			// current isEdit flag and data.
			ShoppingcartProductListAdapter adapter = new ShoppingcartProductListAdapter(activity, dataArray);
			// The nested list is then given a fixed pixel height; for example, 3 goods at density
			// 2.0 give 3*80*2.0 = 480 px, so all of its rows show inside the outer row.
			holder.list_shoppingcart_product.setAdapter(adapter);
			
			// 内嵌列表按商品行数（每行80dp）设定高度
			holder.list_shoppingcart_product.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int)(dataArray.length()*80*Util.getDensity(activity))));
			// Section totals come from the server fields mryselectcount and mryselectpay; they are
			// not summed here.
			holder.tv_shoppingcart_num.setText(item.optString("mryselectcount"));
			holder.tv_shoppingcart_total_price.setText("¥"+item.optString("mryselectpay"));
		}
		else
		{
			holder.tv_beauty_salon.setText("");
			holder.list_shoppingcart_product.setAdapter(null);
			holder.list_shoppingcart_product.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			holder.tv_shoppingcart_num.setText("");
			holder.tv_shoppingcart_total_price.setText("");
		}
		
		return convertView;
	}
	
	
	class Holder{
		TextView tv_beauty_salon, tv_shoppingcart_num, tv_shoppingcart_total_price;
		ListView list_shoppingcart_product;
	}
	
}
