/*
 * Adapter that shows one image per entry of a JSON array, for a Gallery-style scrolling strip.
 * getView builds a full-size ImageView, shows a placeholder drawable, and asks
 * ImageLoadQueueManage to load the entry's "goodsimg" link into it. The count equals the array
 * length, and items and ids are simply positions.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;

/**
 * 图片滚动列表
 * 
 */
public class ImageListAdapter extends BaseAdapter {
	private Context context;
	private static LayoutInflater inflater = null;
	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
	private JSONArray topdata;

	public ImageListAdapter(Context context, JSONArray topdata) {
		this.context = context;
		this.topdata = topdata;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return topdata.length();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position index, not the JSON entry at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public ImageView image;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		try {
			String imagelink = topdata.optJSONObject(position).optString("goodsimg");
			// A new ImageView is created on every call instead of reusing convertView, and the
			// placeholder is set before the load request.
			ImageView imageView = new ImageView(context);
			view = imageView;
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.meiren_photo2));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			// These are Gallery layout params, which fit when this adapter backs a Gallery.
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoadQueueManage.getInstance().loadImageAndZoom(imagelink, imageView);
		}catch (Exception e) {
			view = convertView;
		}
		return view;
	}
}
