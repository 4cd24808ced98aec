/*
 * Feeds a Gallery with one full-size image per entry of a JSON array. Each cell starts with a
 * placeholder background, and the picture named by the entry's "c" field is handed to the shared
 * image loader; the cell is then scaled with FIT_XY to fill its space.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun.mygalleryview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;

public class MyGalleryImageViewAdapter extends BaseAdapter {

	private static final int AD_TYPE_OF_ENTERPRISE_CLOUD=0;
	private static final int AD_TYPE_OF_BEAUTIFUL_SAME_PEOPLE=1;
	
	private Context mContext;
	private JSONArray imagesJsonArray;
	/**
	 * Only the values 0 and 1 make getView start a download; any other value leaves every cell
	 * showing just the placeholder.
	 */
	private int adType;

	public MyGalleryImageViewAdapter(Context context, JSONArray imagesJsonArray,int adType) {
		this.imagesJsonArray = imagesJsonArray;
		mContext = context;
		this.adType=adType;
	}

	@Override
	public int getCount() {
		return imagesJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON entry, so callers needing the data must index
		// imagesJsonArray.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
        // A fresh ImageView is built on every call; convertView is not reused.
        ImageView image = new ImageView(mContext);
        image.setBackgroundResource(R.drawable.meiren_photo2); 
        if(this.adType==AD_TYPE_OF_ENTERPRISE_CLOUD){
        	ImageLoadQueueManage.getInstance().loadImage(imagesJsonArray.optJSONObject(position).optString("c"),image);
        }else if(this.adType==AD_TYPE_OF_BEAUTIFUL_SAME_PEOPLE){
        	ImageLoadQueueManage.getInstance().loadImage(imagesJsonArray.optJSONObject(position).optString("c"),image);
        }
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
        return image;  
	}
}
