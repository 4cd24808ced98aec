/*
 * Pages through an in-memory array of bitmaps, one ImageHanleView per page built with the shared
 * vHiddenList. Each created page records its bitmap in the caller's map under its position, and
 * pages are removed from the container when the pager discards them.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavo.imagehandle.ImageHanleView;

import java.util.HashMap;
import java.util.List;

public class BigBitmapViewPagerAdapter extends PagerAdapter {

	private HashMap<Integer, Bitmap> maps;
	private Bitmap[] bitmaps;
	private List<View> vHiddenList;
	public BigBitmapViewPagerAdapter(final HashMap<Integer, Bitmap> maps,final Bitmap[] bitmaps,final List<View> vHiddenList) {
		
		this.maps = maps;
		this.bitmaps = bitmaps;
		this.vHiddenList = vHiddenList;
		
	}

	@Override
	public int getCount() {
		return bitmaps.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by identity, since instantiateItem returns the very view it adds.
		return arg0 == arg1;
	}

	@Override
	public View instantiateItem(ViewGroup container,final int position) {
	
		final ImageHanleView photoView = new ImageHanleView(container.getContext(),vHiddenList,3.0F);
		photoView.setImageBitmap(bitmaps[position]);
			// Only the first bitmap seen for a position is stored. The entry outlives destroyItem,
			// so the map builds up every page that has been created.
			if (!maps.containsKey(position)) {
				maps.put(position, bitmaps[position]);
			}
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
