/*
 * Pager adapter that shows one zoomable PhotoView per entry of a JSON array of image sources. Each
 * page first shows the launcher icon bitmap as a placeholder and then asks ListImgPool to load the
 * real image for that source and position. destroyItem removes the page and drops its bitmap.
 */
package com.dorlavo.changShouTraveling.utils.imagehandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.modle.net.ListImgPool;

import com.dorlavo.beautifulcloud.R;

import java.util.List;

import org.json.JSONArray;

public class ViewPagerAdapter extends PagerAdapter{

	private List<View> vHiddenList;
	private ListImgPool imgPool;
	/**
	 * Static, so creating a new adapter replaces the array that every existing adapter reads.
	 */
	private static JSONArray sDrawables;
	private Context context;

	public ViewPagerAdapter(Context context,JSONArray _sDrawables,List<View> vHiddenList){
		sDrawables=_sDrawables;
		this.vHiddenList=vHiddenList;
		this.context=context;
		imgPool=new ListImgPool();
	}

	@Override
	public int getCount() {
		// The page count tracks the array length; a null array throws here.
		return sDrawables.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object Object) {
		// object是上面instantiateItem方法返回的那个结果
		return view == Object;
	}

	@Override
	public View instantiateItem(View container, int position) {
		PhotoView imageView = new PhotoView(container.getContext(),vHiddenList,true);
		Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		imageView.setImageBitmap(bitmap);
		// optString returns an empty string when the position has no value, and that empty string
		// is passed to the loader as is.
		String imgSrc=sDrawables.optString(position);
		imgPool.loadImage4Src(imgSrc, imageView, position);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		((ViewPager) container).addView(imageView);
		// The returned view is the key that isViewFromObject compares against, which is why the
		// page itself is returned.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 这个object也是上面instantiateItem方法传回来的那个结果
		PhotoView imageView=(PhotoView)object;
		container.removeView(imageView);
		// Clearing the bitmap after removal drops this page's reference to its image.
		imageView.setImageBitmap(null);
	}
}
