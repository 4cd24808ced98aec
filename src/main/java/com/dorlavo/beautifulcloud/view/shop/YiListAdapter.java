/*
 * Builds one coupon row per JSONArray entry and inflates a fresh view on every getView call, never
 * reusing convertView. The row layout's choice mark is hidden, and the entry supplies the name and
 * validity text. ImageLoadQueueManage fetches the icon, and its callback sets the bitmap as the
 * icon view's background.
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

/**
 * 已领用的现金券: the cash coupon row of XianjinListAdapter without the choice mark; a tap goes to
 * the list's item click.
 */
public class YiListAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray mList;

	public YiListAdapter(Context mContext, JSONArray mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the JSON entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so scrolling inflates a new row view for every position shown.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_xianjin_item, null);
		final ImageView image_icon = (ImageView) view.findViewById(R.id.image_icon);
		// Hides the choice mark, so this list shows coupons without a selection state.
		view.findViewById(R.id.item_select).setVisibility(View.GONE);
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		TextView item_time = (TextView) view.findViewById(R.id.item_time);
		JSONObject item = mList.optJSONObject(position);
		// image_icon is final so the anonymous listener can use it when the bitmap arrives after
		// getView has returned.
		ImageLoadQueueManage.getInstance().loadBitmap(item.optString("ticketimg"), new ImageLoadQueueManage.loadListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				// The bitmap becomes the view's background, not its image content.
				image_icon.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
			}
		});
		item_name.setText(item.optString("ticketname"));
		// Adds the label "有效时间:" in front of the raw "ticketdate" string, with no date formatting.
		item_time.setText("有效时间:" + item.optString("ticketdate"));
		return view;
	}
}
