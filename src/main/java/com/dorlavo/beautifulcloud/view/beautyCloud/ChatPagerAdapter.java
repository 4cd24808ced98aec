package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.view.View;

import com.dorlavo.beautifulcloud.view.widget.ViewPagerAdapter2;

import java.util.List;

/**
 * Pages of the smiley panel, one view per page.
 */
public class ChatPagerAdapter extends ViewPagerAdapter2 {

	public ChatPagerAdapter(List<View> views) {
		super(views);
	}
}
