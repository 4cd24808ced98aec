/*
 * Binds up to five skin-condition records into list rows, reading the time "g", icon flag "k",
 * grade code "h" and trend code "i" from each JSON object. Rows are recycled through a ViewHolder
 * kept in the view's tag, and the two integer codes are turned into display text by getStatus and
 * getChange before being set on the row.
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
 * 肤质数据的适配器
 * */
public class BeautyTrackSkinSatausAdapter extends BaseAdapter {
	
	private JSONArray skinSatausArray;
	private LayoutInflater mInflater;
	
	public BeautyTrackSkinSatausAdapter(final JSONArray skinSatausArray,final Context context){
		this.skinSatausArray = skinSatausArray;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Only the first five entries are listed, whatever the array length.
		return skinSatausArray.length() <= 5 ? skinSatausArray.length() :5;
	}

	@Override
	public Object getItem(int arg0) {
		return skinSatausArray.opt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if(convertView == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_skin_status_detail,null);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_status =(TextView) view.findViewById(R.id.tv_status);
			holder.tv_change = (TextView) view.findViewById(R.id.tv_change);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		JSONObject obj = skinSatausArray.optJSONObject(position);
		String imageIcon = obj.optString("k");
		// optInt gives 0 for a missing or non-numeric field, so a record without "h" shows the
		// label for code 0, and one without "i" shows the down arrow.
		int iStatus = obj.optInt("h");
		int iChange = obj.optInt("i");
		String time = obj.optString("g");
		// Same cut as the time text elsewhere: a value longer than 8 characters keeps at most its
		// first 11, and shorter values stay whole.
		if(time.length() >8 ){
			time = time.substring(0, Math.min(11, time.length()));
		}
		// The icon is visible only when "k" is exactly "0"; any other or missing value hides it.
		if("0".equals(imageIcon)){
			holder.iv_icon.setVisibility(View.VISIBLE);
		}else{
			holder.iv_icon.setVisibility(View.GONE);
		}
		
		holder.tv_time.setText(time);
		holder.tv_status.setText(getStatus(iStatus));
		holder.tv_change.setText(getChange(iChange));
		return view;
	}
	
	/**
	 * 获取肤质变换趋势
	 * */
	private String getChange(final int iChange) {
		// Trend codes 0, 1 and 2 map to a down arrow, a dash and an up arrow; any other code
		// leaves the text empty.
		String change = "";
		switch (iChange) {
		case 0:
			change ="↓";
			break;
		case 1:
			change = "―";
			break;
		case 2:
			change = "↑";
			break;
		default:
			break;
		}
		return change;
	}
	
	/**
	 * 获得肤质状态
	 * */

	private String getStatus(final int iStatus) {
		// Code 0 maps to the not-measured label and codes 1 to 4 to grades Ⅰ to Ⅳ; any other code
		// gives an empty string.
		String status = "";
		
		switch (iStatus) {
		case 0:
			status = "未测到";
			break;
		case 1:
			status = "Ⅰ级";
			break;
		case 2:
			status = "Ⅱ级";
			break;
		case 3:
			status = "Ⅲ级";
			break;
		case 4:
			status = "Ⅳ级";
			break;
		default:
			break;
		}
		return status;
	}

	public final class ViewHolder{
		public TextView tv_time;
		public TextView tv_status;
		public TextView tv_change;
		public ImageView iv_icon;
	}

}
