/*
 * Shows each record of a JSONArray as a one-line row, taking the text from the record's "i" field.
 * Rows are reused when the list recycles them.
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

/**
 * 某天的美丽日记记录: one row per record, showing its title "i".
 * */
public class BeautyDiaryRecordAdapter extends BaseAdapter {

	private JSONArray diaryArray;
	private LayoutInflater mInflater;

	public BeautyDiaryRecordAdapter(final JSONArray diaryArray, final Context context) {
		this.diaryArray = diaryArray;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return diaryArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		// opt returns the raw element at the position, or null past the end of the array.
		return diaryArray.opt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Reuses a recycled row, but with no holder findViewById runs on every call.
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_diary_recond, null);
		}
		TextView tv_diary_title = (TextView) view.findViewById(R.id.tv_diary_title);
		// A missing "i" field shows as an empty title.
		tv_diary_title.setText(diaryArray.optJSONObject(position).optString("i"));
		return view;
	}
}
