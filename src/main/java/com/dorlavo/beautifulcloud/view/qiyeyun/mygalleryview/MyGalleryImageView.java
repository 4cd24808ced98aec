/*
 * A gallery view with no behaviour of its own: both constructors pass straight to ImageGallery, so
 * it can be created from code or from an XML layout.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun.mygalleryview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlavo.beautifulcloud.view.widget.ImageGallery;

/**
 * Advertisement gallery: full-width images, one per fling.
 */
public class MyGalleryImageView extends ImageGallery {

	public MyGalleryImageView(Context context) {
		super(context);
	}

	public MyGalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
