/*
 * Feeds a Gallery with one ImageView per entry of a JSONArray of URL strings. Each view fills its
 * gallery cell with a centre crop and shows a placeholder drawable at once. The Universal Image
 * Loader singleton then loads the URL into the view using the app-wide display options.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * 商品详情图片滚动列表: one full-size image per URL string of the array.
 */
public class ShopDetailImageListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public ShopDetailImageListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is always an ImageView built by this method, so the cast holds,
		// and the recycled view keeps its scale type and layout params.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Uses Gallery.LayoutParams because the parent of these views is a Gallery.
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The placeholder replaces the image of a recycled view, so the previous position's
		// picture does not show while the new URL loads.
		imageView.setImageResource(R.drawable.meiren_photo2);
		ImageLoader.getInstance().displayImage(data.optString(position), imageView, MyApplication.options);
		return imageView;
	}
}
