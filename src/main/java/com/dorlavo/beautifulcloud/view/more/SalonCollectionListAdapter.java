/*
 * Binds a JSONArray of salon entries to list rows, each showing an image fetched by Universal
 * Image Loader, a name, a count followed by a localized suffix, and a five-icon level bar. Rows
 * are recycled through a Holder stored as the view tag, so child views are looked up by id only
 * when a row is first inflated.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.widget.CTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalonCollectionListAdapter extends BaseAdapter{

	private SalonCollectionActivity activity;
	private JSONArray data;
	public SalonCollectionListAdapter(SalonCollectionActivity activity, JSONArray data) {
		super();
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The row count is read from the held array reference at each call, so entries added to
		// that same array appear after notifyDataSetChanged.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON entry, so callers must read the entry from the
		// array.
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_salon_collection, null);
			holder.iv_salon_img = (ImageView) convertView.findViewById(R.id.iv_salon_img);
			holder.ctv_salon_name = (CTextView) convertView.findViewById(R.id.ctv_salon_name);
			holder.tv_salon_collection_num = (TextView) convertView.findViewById(R.id.tv_salon_collection_num);
			holder.layout_salon_level = (LinearLayout) convertView.findViewById(R.id.layout_salon_level);
			holder.levelImgList = new ImageView[5];
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		JSONObject json;
		json = data.optJSONObject(position);
		// Clears the old bitmap first, so a recycled row does not show the previous salon's image
		// while the new one loads.
		holder.iv_salon_img.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(json.optString("s"), holder.iv_salon_img, MyApplication.options);
		// optString yields an empty string when key "c" is missing, and the appended "" keeps the
		// argument a String.
		holder.ctv_salon_name.setText(json.optString("c")+"");
		int collectionNum = json.optInt("d");
		// The count is placed before the resource text; for example, 12 becomes "12" followed by
		// the suffix.
		holder.tv_salon_collection_num.setText(collectionNum+activity.getString(R.string.tv_salon_collection_num));
		
		// optInt gives 0 when "r" is missing; level 3 fills icons 0 to 2 and leaves icons 3 and 4
		// default.
		int level = json.optInt("r");
		// A recycled row still holds the previous five icons, so without this each rebind would
		// append five more.
		holder.layout_salon_level.removeAllViews();
		for (int i = 0; i < 5; i++) {
			holder.levelImgList[i] = new ImageView(activity);
			// Sizes are given in dp and converted to pixels by the density, then truncated; at
			// density 2.0 this gives 32 by 30 px with 1 px side margins.
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int)(16 * Util.getDensity(activity)), (int)(15.3 * Util.getDensity(activity)));
			parm.setMargins((int)(0.6 * Util.getDensity(activity)), 0, (int)(0.6 * Util.getDensity(activity)), 0);
			holder.levelImgList[i].setLayoutParams(parm);
			if (level > i) {
				holder.levelImgList[i].setBackgroundResource(R.drawable.level_full);
			}else{
				holder.levelImgList[i].setBackgroundResource(R.drawable.level_default);
			}
			holder.layout_salon_level.addView(holder.levelImgList[i]);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the child views of one row; levelImgList is refilled with new icons on every bind.
	 */
	class Holder{
		ImageView iv_salon_img;
		CTextView ctv_salon_name;
		TextView tv_salon_collection_num;
		LinearLayout layout_salon_level;
		ImageView[] levelImgList;
	}
	
}
