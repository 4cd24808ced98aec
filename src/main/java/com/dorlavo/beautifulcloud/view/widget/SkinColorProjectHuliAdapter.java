/*
 * Binds each care project JSONObject of a JSONArray to a row showing the project name and the
 * salon name. A ViewHolder kept as the row's tag caches both TextViews, and recycled rows reuse
 * them.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐护理项目的适配器: project name "i" and salon name "m" of each project.
 * */
public class SkinColorProjectHuliAdapter extends BaseAdapter {

	private JSONArray projectArray;
	private LayoutInflater mInflater;

	public SkinColorProjectHuliAdapter(final JSONArray projectArray, final Context context) {
		this.projectArray = projectArray;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return projectArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the raw project element, or null past the end of the array.
		return projectArray.opt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// Only a new row inflates the layout and stores its holder; a recycled row reads the
		// holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_skin_project_huli, null);
			holder.tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
			holder.tv_jigou_name = (TextView) view.findViewById(R.id.tv_jigou_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		JSONObject obj = projectArray.optJSONObject(position);
		// optString gives an empty text for a missing "i" or "m", so that field shows blank.
		holder.tv_project_name.setText(obj.optString("i"));
		holder.tv_jigou_name.setText(obj.optString("m"));
		return view;
	}

	public final class ViewHolder {
		public TextView tv_project_name;
		public TextView tv_jigou_name;
	}
}
