package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

/**
 * One page (1 to 5) of the smiley panel. Pages 1 to 4 hold 23 smileys, page 5 holds 10, and the
 * last cell of each page is the delete key; the chat pages map a cell to
 * SmileyParser.mSmileyTexts with the same page offsets.
 */
public class SimleyAdapter extends BaseAdapter {
	private static final int[] OFFSETS = { 0, 23, 46, 72, 95 };
	private Context context;
	private int page;

	public SimleyAdapter(Context context, int page) {
		this.context = context;
		this.page = page;
	}

	@Override
	public int getCount() {
		return page < 5 ? 24 : 11;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expression_cell, null);
		}
		TextView tv_expression = (TextView) convertView.findViewById(R.id.tv_expression);
		if (position == getCount() - 1) {
			tv_expression.setText("");
			tv_expression.setBackgroundResource(R.drawable.delete_nor);
		} else {
			tv_expression.setBackgroundResource(0);
			tv_expression.setText(SmileyParser.getInstance().addSmileySpans(
					SmileyParser.mSmileyTexts[OFFSETS[page - 1] + position]));
		}
		return convertView;
	}
}
