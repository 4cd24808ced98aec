/*
 * Pages a ViewPager through a fixed list of ready-made views, each of which is its own page key
 * object.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the given views, shown in list order.
 */
public class ViewPagerAdapter2 extends PagerAdapter {
	private List<View> datas;

	public ViewPagerAdapter2(List<View> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the page view itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the page view so the same view can be added again when the pager comes back to
		// it.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// In addView(view, width, height), -1 is MATCH_PARENT, so each page fills the pager.
		container.addView(datas.get(position), -1, -1);
		return datas.get(position);
	}
}
