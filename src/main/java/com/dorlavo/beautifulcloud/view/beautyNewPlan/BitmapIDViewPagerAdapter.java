/*
 * Pages through drawable ids in a ViewPager. It creates one center-cropped ImageView per page and
 * removes that view when the pager destroys the page.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per drawable id. A tap reports the page position to the listener.
 */
public class BitmapIDViewPagerAdapter extends PagerAdapter {
	private List<Integer> imageIDs;
	private Context mContext;
	private IOnClickListener iOnClickListener;

	public BitmapIDViewPagerAdapter(List<Integer> imageIDs, Context context,
			IOnClickListener iOnClickListener) {
		this.imageIDs = imageIDs;
		this.mContext = context;
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public int getCount() {
		return imageIDs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is all
		// that is needed.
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
		imageView.setImageResource(imageIDs.get(position));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iOnClickListener != null) {
					// Reports the position captured when the page was created. If the listener is
					// null, taps do nothing.
					iOnClickListener.onClick(position);
				}
			}
		});
		// Passing -1 for width and height means MATCH_PARENT, so the image fills the page.
		container.addView(imageView, -1, -1);
		return imageView;
	}
}
