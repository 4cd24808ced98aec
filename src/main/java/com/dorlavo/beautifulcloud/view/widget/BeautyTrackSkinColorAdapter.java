/*
 * Binds up to five entries of a JSON array of skin-colour records into list rows, one row per JSON
 * object. getView inflates the row layout only when no recycled view is given, keeps its child
 * views in a ViewHolder stored as the view's tag, then fills the time and colour texts and toggles
 * the icon from the fields "g", "r" and "k".
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 肤色数据的适配器
 * */
public class BeautyTrackSkinColorAdapter extends BaseAdapter {
	
	public JSONArray skinColorArray;
	private LayoutInflater mInflater;
	
	public BeautyTrackSkinColorAdapter(final JSONArray skinColorArray,final Context context){
		this.skinColorArray = skinColorArray;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the row count at five, so entries past index 4 are never shown: an array of 7
		// yields 5 rows, one of 3 yields 3.
		return skinColorArray.length() <= 5 ? skinColorArray.length():5;
	}

	@Override
	public Object getItem(int arg0) {
		return skinColorArray.opt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// A null convertView means there is no recycled row, so one is inflated and its holder
		// attached as the tag; otherwise the holder from that earlier inflation is reused without
		// new findViewById calls.
		if(convertView == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_skin_color_detail,null);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_color =(TextView) view.findViewById(R.id.tv_color_num);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		JSONObject obj = skinColorArray.optJSONObject(position);
		String imageIcon = obj.optString("k");
		String colorValue = obj.optString("r");
		String time = obj.optString("g");
		// A value longer than 8 characters keeps at most its first 11: a 19-character value
		// becomes 11 characters, a 9-character one is kept whole, and one of 8 or fewer is not
		// touched.
		if(time.length() >8 ){
			time = time.substring(0, Math.min(11, time.length()));
		}
		// The icon is shown only when "k" is the string "0"; a missing "k" reads as an empty
		// string and hides it.
		if("0".equals(imageIcon)){
			holder.iv_icon.setVisibility(View.VISIBLE);
		}else{
			holder.iv_icon.setVisibility(View.GONE);
		}
		
		holder.tv_time.setText(time);
		holder.tv_color.setText(colorValue);
		return view;
	}
	
	public final class ViewHolder{
		public TextView tv_time;
		public TextView tv_color;
		public ImageView iv_icon;
	}

}
