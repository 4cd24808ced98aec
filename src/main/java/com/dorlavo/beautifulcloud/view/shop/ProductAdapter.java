/*
 * Binds each JSON object of a goods array to an item_product row showing the image, name, price,
 * struck-through old price and sales count. Rows are reused through a Holder kept as the view's
 * tag. Each bind clears the image before asking ImageLoadStackManage to load the new one.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.content.Context;
import android.graphics.Paint;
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

/**商城列表adapter*/
public class ProductAdapter extends BaseAdapter {
  private static final String TAG="ProductAdapter";
  private JSONArray data;
  private Context context;
  public ProductAdapter(Context context,JSONArray data) {
	this.context = context;
    // The array is held by reference, so items added to it show up after notifyDataSetChanged.
    this.data = data;
  }
 
  public int getCount() {
    return data.length();
  }
 
  public Object getItem(int position) {
    // Returns the position itself, not the JSON object; callers read data from their own array.
    return position;
  }
 
  public long getItemId(int position) {
    return position;
  }
 
  public View getView(int position, View convertView,ViewGroup parent) {
	  Holder holder;
    // A row is inflated only when there is no recycled view, and its looked-up children are cached
    // in a Holder.
    if (convertView == null) {
    	holder = new Holder();
      convertView=LayoutInflater.from(context).inflate(R.layout.item_product,null);
      holder.iv_product_img=(ImageView)convertView.findViewById(R.id.iv_product_img);
      holder.ctv_product_name=(CTextView)convertView.findViewById(R.id.ctv_product_name);
      holder.tv_product_price=(TextView)convertView.findViewById(R.id.tv_product_price);
      holder.tv_product_original_price=(TextView)convertView.findViewById(R.id.tv_product_original_price);
      // Set once at inflation, because recycled views keep it. The strike-through is added to the
      // paint's other flags.
      holder.tv_product_original_price.getPaint().setFlags(holder.tv_product_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 设置中间横线
      holder.tv_product_sale_num=(TextView)convertView.findViewById(R.id.tv_product_sale_num);
      convertView.setTag(holder);
    }else{
    	holder = (Holder) convertView.getTag();
    }
    // Clearing first keeps a recycled row from showing the previous product's image while the new
    // one loads.
    holder.iv_product_img.setImageBitmap(null);
    JSONObject jsonObject = data.optJSONObject(position);
    ImageLoadStackManage.getInstance().loadImage(jsonObject.optString("goodsimg"), holder.iv_product_img, position);
    // optString returns an empty string for missing keys, so a missing field shows blank text.
    holder.ctv_product_name.setText(jsonObject.optString("goodsname"));
    holder.tv_product_price.setText(jsonObject.optString("goodsprice"));
    holder.tv_product_original_price.setText(jsonObject.optString("oldprice"));
    // optInt gives 0 when goodsbuyer is absent; a value of 25 shows as "25" followed by the hint
    // string.
    int beautyImageNum = jsonObject.optInt("goodsbuyer");
	holder.tv_product_sale_num.setText(beautyImageNum + context.getString(R.string.tv_sale_num_hint));
    return convertView;
  }
  class Holder{
	  ImageView iv_product_img;
	  CTextView ctv_product_name;
	  TextView tv_product_price;
	  TextView tv_product_original_price;
	  TextView tv_product_sale_num;
  }
}
