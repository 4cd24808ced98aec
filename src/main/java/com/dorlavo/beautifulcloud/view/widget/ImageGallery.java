/*
 * Gallery that turns each fling into a single step left or right by replaying it as a D-pad key
 * press.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-width images that moves one image per fling.
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context) {
		super(context);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling that ends to the right of where it began sends DPAD_LEFT, stepping to the
		// previous image. Any other fling, including one with null events, steps to the next
		// image. Returning true consumes the fling, so the velocity-based scroll of Gallery does
		// not run.
		if (e1 != null && e2 != null && e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
