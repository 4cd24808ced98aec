/*
 * Lists the goods of one order as rows showing a picture, name, price and quantity. Each row's
 * views are held in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 * Images load asynchronously through the shared loader, and each callback checks the ImageView's
 * tag so a late bitmap never lands on a row that now shows another item.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by all instances and reset by each constructor.
	 */
	private static LayoutInflater inflater = null;
	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
	private JSONArray data;
	private Context context;
	String ordernumber;

	public CommentListAdapter(Context context, JSONArray data, String ordernumber) {
		this.context = context;
		this.data = data;
		this.ordernumber = ordernumber;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.length();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		final JSONObject item = data.optJSONObject(position);
		if (view == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout params on the XML root are not applied.
			view = inflater.inflate(R.layout.item_comment_item, null);
			holder.image_icon = (ImageView) view.findViewById(R.id.image_icon);
			holder.item_name = (TextView) view.findViewById(R.id.item_name);
			holder.item_pric = (TextView) view.findViewById(R.id.item_pric);
			holder.item_num = (TextView) view.findViewById(R.id.item_num);

			holder.ed_comment = (EditText) view.findViewById(R.id.ed_comment);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		setDate(holder, position, item);

		return view;
	}

	public static class ViewHolder {

		public ImageView image_icon;
		public TextView item_name;
		public TextView item_pric;
		public TextView item_num;

		public EditText ed_comment;
		public boolean tag = false;

	}

	private void setDate(ViewHolder holder, final int position, final JSONObject item) {

		final ImageView item_icon = holder.image_icon;
		final String imgUrl = item.optString("goodsimg");
		// The URL tag marks which item this ImageView currently shows; the callback checks it.
		item_icon.setTag(imgUrl);
		ImageLoadQueueManage.getInstance().loadBitmap(imgUrl, new ImageLoadQueueManage.loadListener() {

			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				// For example, if a row scrolls from item A to item B before A's image arrives,
				// the tag now holds B's URL, so A's bitmap is dropped.
				if (!imgUrl.equals(item_icon.getTag())) {
					return;
				}
				BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
				item_icon.setBackgroundDrawable(bd);
			}
		});

		holder.item_name.setText(item.optString("goodsname"));
		// For example, goodsprice "12.5" shows "￥12.5" and count "3" shows "x3".
		holder.item_pric.setText("￥" + item.optString("goodsprice"));
		holder.item_num.setText("x" + item.optString("count"));

	}

}
