/*
 * Fills a type picker whose first row is an "all types" entry followed by one row per type in the
 * array, so list position p shows array index p-1. A null array leaves just the first row.
 */
package com.dorlavo.beautifulcloud.view.constructor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;

public class TypeListAdpater extends BaseAdapter {

	public JSONArray array;
	private LayoutInflater layoutInflater;
	private  Context context ;
	public TypeListAdpater(JSONArray array, Context context){
		this.array = array;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// the first row is the "all types" entry
		return array==null?1:array.length()+1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to index -1, for which JSONArray.opt returns null; any other position p
		// gives the entry at p-1.
		return array==null?null:array.opt(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.item_popwindow, null);
		TextView button = (TextView) view.findViewById(R.id.item_bt);
		if (position==0) {
			button.setText("所有类型");
		}else {
			// With three types, position 3 shows the c of array index 2.
			button.setText(array.optJSONObject(position-1).optString("c"));
		}
		return view;
	}

}
