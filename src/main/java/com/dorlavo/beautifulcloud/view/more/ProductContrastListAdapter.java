/*
 * Binds each JSON object of a goods array to a row that shows an image, a name, a price and a
 * change button. Rows reuse inflated views through a Holder kept in the view tag. Each button's
 * tag holds its row's JSON, so one shared listener can pass that row's goodsid to
 * ProductContrastActivity.changeProduct.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.widget.CTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductContrastListAdapter extends BaseAdapter {
	private static final String TAG = ProductContrastListAdapter.class.getSimpleName();
	private ProductContrastActivity activity;
	private JSONArray data;
	
	public ProductContrastListAdapter(ProductContrastActivity activity,
			JSONArray data) {
		super();
		this.activity = activity;
		this.data = data;
		
	}

	public int getCount() {
		// The row count follows the array handed to the constructor, which is kept by reference
		// rather than copied.
		return data.length();
	}

	/**
	 * Returns the position itself, not the JSON object, so code that needs the row data must read
	 * the array.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled view already carries its Holder in the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
								R.layout.item_product_contrast, null);
			holder.iv_product_contrast_img = (ImageView) convertView.findViewById(R.id.iv_product_contrast_img);
			holder.ctv_product_contrast_name = (CTextView) convertView.findViewById(R.id.ctv_product_contrast_name);
			holder.tv_product_contrast_price = (TextView) convertView.findViewById(R.id.tv_product_contrast_price);
			holder.btn_product_contrast_change = (Button) convertView.findViewById(R.id.btn_product_contrast_change);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject json = data.optJSONObject(position);
		ImageLoadStackManage.getInstance().loadImage(json.optString("goodsimg"), holder.iv_product_contrast_img, position);
		
		holder.ctv_product_contrast_name.setText(json.optString("goodsname"));
		holder.tv_product_contrast_price.setText(json.optString("goodsprice"));
		// The tag is rewritten on every bind, so a recycled button always refers to the row it now
		// shows.
		holder.btn_product_contrast_change.setTag(json);
		holder.btn_product_contrast_change.setOnClickListener(changeClick);
		return convertView;
	}
	
	class Holder{
		ImageView iv_product_contrast_img;
		CTextView ctv_product_contrast_name;
		TextView tv_product_contrast_price;
		Button btn_product_contrast_change;
	}
	  
	/**
	 * Shared by all rows. It knows which row was tapped only through the tag set in getView, and
	 * it sends that row's "goodsid".
	 */
	private View.OnClickListener changeClick = new View.OnClickListener() {
	    	 public void onClick(final View view) {
	    		 JSONObject json = (JSONObject) view.getTag();
	    		 
	    		 activity.changeProduct(json.optString("goodsid"));
	    	 }
	    };

}
