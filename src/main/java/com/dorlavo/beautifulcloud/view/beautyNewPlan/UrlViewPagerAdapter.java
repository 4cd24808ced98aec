/*
 * Pages through a list of image URLs in a ViewPager, one center-cropped ImageView per page. Images
 * are loaded by Universal Image Loader using the app's shared MyApplication.options. Pages are
 * added in instantiateItem and removed in destroyItem, and each view also serves as its own page
 * key.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavo.beautifulcloud.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page per image URL, showing defaultImage (unless -1) until the image loads. A tap reports
 * the page position to the listener.
 */
public class UrlViewPagerAdapter extends PagerAdapter {
	private List<String> imageUrl;
	private Context mContext;
	private IOnClickListener iOnClickListener;
	private int defaultImage;

	public UrlViewPagerAdapter(List<String> imageUrl, Context context,
			IOnClickListener iOnClickListener, int defaultImage) {
		this.imageUrl = imageUrl;
		this.mContext = context;
		this.iOnClickListener = iOnClickListener;
		this.defaultImage = defaultImage;
	}

	@Override
	public int getCount() {
		return imageUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A value of -1 means no placeholder. Any other value is a drawable shown until the loader
		// replaces it.
		if (defaultImage != -1) {
			imageView.setImageResource(defaultImage);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the position fixed when the page was created. Taps are ignored when the
				// listener is null.
				if (iOnClickListener != null) {
					iOnClickListener.onClick(position);
				}
			}
		});
		// The load is asynchronous and the view is added right after this call, so the page shows
		// the placeholder, or nothing, until the image arrives.
		ImageLoader.getInstance().displayImage(imageUrl.get(position), imageView, MyApplication.options);
		container.addView(imageView, -1, -1);
		return imageView;
	}
}
