/*
 * Lists tickets as a single-choice list; each row shows the ticket image, name and validity date,
 * plus an icon marking the one selected row. The public select field holds the chosen position, or
 * -1 for none, and is what a caller reads to learn the choice. A row click updates select and
 * redraws the list. setDate then draws each row's icon by comparing the row's position with
 * select.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

public class XianjinListAdapter extends BaseAdapter {
	private  Context mContext;
	private  JSONArray mList;
	/**
	 * The inflater is static, so all instances share it, and each new adapter's constructor
	 * replaces it.
	 */
	private static LayoutInflater inflater = null;
	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
	/**
	 * -1 means nothing is selected; any other value is a position in mList.
	 */
	public int select = -1;
    public XianjinListAdapter(Context mContext, JSONArray mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		 inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mList.length();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject item = mList.optJSONObject(position);
		final  ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			     convertView=inflater.inflate(R.layout.item_order_xianjin_item, null);
			     holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			     holder.item_select = (ImageView) convertView.findViewById(R.id.item_select);
			     holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			     holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every draw and captures this draw's position, so a recycled row
		// always toggles the item it now shows. For example, with select at -1, tapping 2 sets 2,
		// tapping 2 again sets -1, and tapping 4 sets 4.
		convertView.setOnClickListener(new View.OnClickListener() {
		 	
		 	@Override
		 	public void onClick(View v) {
		 		
		 		if(select==-1){
		 			 select=position;
		 		}else {
				if(select== position){
					select=-1;
				}else {
					 select=position;
				}
		 		}
		 		// Redrawing every row updates both the previously selected icon and the new one.
		 		notifyDataSetChanged();
		 	}
		 });
		setDate(holder, select, position,item);
		return convertView;
	}
	
	public static class ViewHolder {
		public ImageView image_icon;
		public ImageView item_select;
		public TextView  item_name;
		public TextView  item_time;
		public boolean  tag=false;
	}
	
	
	/**
	 * 设置数据
	 * */
	private void setDate(ViewHolder holder,int select,int position,JSONObject item) {
		// Only the row at position select shows order_select; with select at -1, every row shows
		// order_diss.
		if(select== position){
			holder.item_select.setBackgroundResource(R.drawable.order_select);
		}else {
			holder.item_select.setBackgroundResource(R.drawable.order_diss);
		}
		final ImageView item_icon = holder.image_icon;
		final String imgUrl = item.optString("ticketimg");
		item_icon.setTag(imgUrl);
		// The image arrives asynchronously, and the callback draws only if this ImageView
		// still shows the same ticket image by then.
		ImageLoadQueueManage.getInstance().loadBitmap(imgUrl, new ImageLoadQueueManage.loadListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				if (!imgUrl.equals(item_icon.getTag())) {
					return;
				}
				// The loaded bitmap is set as the view's background drawable, not as its image
				// source.
				BitmapDrawable bd = new BitmapDrawable(mContext.getResources(),bitmap);
				item_icon.setBackgroundDrawable(bd);
			}
		});
		
		holder.item_name.setText(item.optString("ticketname"));
		holder.item_time.setText("有效时间:"+item.optString("ticketdate"));
	}

}
