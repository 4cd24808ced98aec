/*
 * Binds each entry of a JSONArray of favourite beauty items to a row of item_collection_beauty,
 * reusing rows through a Holder kept in the view tag. Each row shows the title, a read count with
 * a localized suffix, the company, and up to three flame icons set by the entry's hot value.
 */
package com.dorlavo.beautifulcloud.view.shop.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionBeautyListAdapter extends BaseAdapter{

	private static final String TAG="CollectionBeautyListAdapter";
	
	private Context context;
	/**
	 * Stored as passed in; getCount reads its length on every call.
	 */
	private JSONArray data;
	
	public CollectionBeautyListAdapter(Context context,JSONArray data){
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
		// Returns the position rather than the JSON entry; getItemId does the same, and
		// CollectionActivity uses that id as an index into its own array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views looked up once; recycled rows reuse the Holder saved
		// in the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_beauty, null);
			holder.tv_item_collection_beauty_name=(TextView) convertView.findViewById(R.id.tv_item_collection_beauty_name);
			holder.tv_collection_beauty_read_num=(TextView) convertView.findViewById(R.id.tv_collection_beauty_read_num);
			holder.tv_collection_beauty_company=(TextView) convertView.findViewById(R.id.tv_collection_beauty_company);
			holder.layout_item_hot=(LinearLayout) convertView.findViewById(R.id.layout_item_hot);
			holder.iv_hot_icon3=(ImageView) convertView.findViewById(R.id.iv_hot_icon3);
			holder.iv_hot_icon2=(ImageView) convertView.findViewById(R.id.iv_hot_icon2);
			holder.iv_hot_icon1=(ImageView) convertView.findViewById(R.id.iv_hot_icon1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject beautyListData=data.optJSONObject(position);
		holder.tv_item_collection_beauty_name.setText(beautyListData.optString("d"));
		// optString gives an empty string for a missing key, so a missing count still shows the
		// suffix.
		holder.tv_collection_beauty_read_num.setText(beautyListData.optString("scan")+context.getString(R.string.tv_collection_beauty_read));//阅读数
		holder.tv_collection_beauty_company.setText(beautyListData.optString("f"));//公司名称
		//火焰标志显示
		int hot=beautyListData.optInt("hot");//火焰数量
				//1.如果个数>=3,三个火焰都显示
				//2.如果个数==2，显示两个火焰 
				//3.如果个数==1，显示一个火焰 
				//4.如果个数==0，或者没有hot这个字段你就什么都不要显示
				if(hot>=3){
					// Rows are recycled, so each shown case sets icon2 and icon3 explicitly; icon1
					// is never changed and shows whenever the flame row does. For hot 2, icon3 is
					// hidden and icons 1 and 2 remain.
					holder.layout_item_hot.setVisibility(View.VISIBLE);
					holder.iv_hot_icon3.setVisibility(View.VISIBLE);
					holder.iv_hot_icon2.setVisibility(View.VISIBLE);
				}else if(hot==2){
					holder.layout_item_hot.setVisibility(View.VISIBLE);
					holder.iv_hot_icon3.setVisibility(View.GONE);
					holder.iv_hot_icon2.setVisibility(View.VISIBLE);
				}else if(hot==1){
					holder.layout_item_hot.setVisibility(View.VISIBLE);
					holder.iv_hot_icon3.setVisibility(View.GONE);
					holder.iv_hot_icon2.setVisibility(View.GONE);
				}else{
					holder.layout_item_hot.setVisibility(View.GONE);
				}
		return convertView;
	}
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class Holder{
		TextView tv_item_collection_beauty_name;
		TextView tv_collection_beauty_read_num;
		TextView tv_collection_beauty_company;
		LinearLayout layout_item_hot;
		ImageView iv_hot_icon3;
		ImageView iv_hot_icon2;
		ImageView iv_hot_icon1;
	}
}
