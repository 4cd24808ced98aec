/*
 * Binds skin age records of a JSONArray to rows showing a shortened time, the age value and a flag
 * icon. A ViewHolder kept as the row's tag caches the three views. Every method reads the public
 * skinAgeArray field at call time.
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
 * 肤龄数据的适配器
 * */
public class BeautyTrackSkinAgeAdapter extends BaseAdapter {

	/**
	 * Public, and read on every getView call, so a replaced array shows on the next refresh.
	 */
	public JSONArray skinAgeArray;
	private LayoutInflater mInflater;

	public BeautyTrackSkinAgeAdapter(final JSONArray skinAgeArray, final Context context) {
		this.skinAgeArray = skinAgeArray;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Capped at five rows, the same as the skin colour and status lists.
		return skinAgeArray.length() <= 5 ? skinAgeArray.length() : 5;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the raw element, or null past the end of the array.
		return skinAgeArray.opt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_skin_age_detail, null);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_age = (TextView) view.findViewById(R.id.tv_age_num);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		JSONObject obj = skinAgeArray.optJSONObject(position);
		String time = obj.optString("g");
		// Time strings of 8 characters or fewer are kept whole, and longer ones are cut to at most
		// 11. A 19-character value keeps its first 11 characters, while a 10-character value keeps
		// all 10 because Math.min limits the cut to the string's length.
		if (time.length() > 8) {
			time = time.substring(0, Math.min(11, time.length()));
		}
		// The icon shows only when "k" is the string "0". A missing "k" yields an empty text,
		// which hides the icon, and setting GONE clears a flag left on a recycled row.
		holder.iv_icon.setVisibility("0".equals(obj.optString("k")) ? View.VISIBLE : View.GONE);
		holder.tv_time.setText(time);
		holder.tv_age.setText(obj.optString("h"));
		return view;
	}

	public final class ViewHolder {
		public TextView tv_time;
		public TextView tv_age;
		public ImageView iv_icon;
	}
}
