/*
 * Pages through a list of image URLs, one ImageHanleView per page, loading each image
 * asynchronously through the shared ImageLoadStackManage instance. Each page first shows a
 * placeholder drawable; when the loader reports success, the callback swaps in the bitmap and
 * stores it in the caller's map under the page position. getCount follows the URL list size, and
 * destroyItem removes pages from the container.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.imagehandle.ImageHanleView;

import java.util.HashMap;
import java.util.List;

public class BigViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> urls;
	private ImageLoadStackManage manager;
	private HashMap<Integer, Bitmap> maps;
	private List<View> vHiddenList;
	public BigViewPagerAdapter(final HashMap<Integer, Bitmap> maps,final List<String> urls,final List<View> vHiddenList,final Context context) {
		
		this.maps = maps;
		this.urls = urls;
		this.vHiddenList = vHiddenList;
		this.manager = ImageLoadStackManage.getInstance();
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public View instantiateItem(ViewGroup container,final int position) {
		final ImageHanleView photoView = new ImageHanleView(container.getContext(),vHiddenList,3.0F);
		// The placeholder stays until a download succeeds, and stays for good if none does, since
		// only the success callback is handled.
		photoView.setImageDrawable(context.getResources().getDrawable(R.drawable.meiren_photo2));
		manager.loadBitmap(urls.get(position), new ImageLoadStackManage.loadListener() {
			
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				// A later load for the same position overwrites the stored bitmap, so the map
				// holds the latest result.
				maps.put(position, bitmap);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				photoView.setImageDrawable(drawable);
				if (!maps.containsKey(position)) {
					maps.put(position, bitmap);
				}
			}
		});
			
		// The view is added at once, before the image arrives; the callback updates it in place
		// through the captured photoView and position.
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
