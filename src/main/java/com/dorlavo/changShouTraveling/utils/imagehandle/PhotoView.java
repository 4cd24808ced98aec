package com.dorlavo.changShouTraveling.utils.imagehandle;

import android.content.Context;
import android.view.View;

import com.dorlavo.imagehandle.ImageHanleView;

import java.util.List;

/**
 * Zoomable picture (see ImageHanleView) that can also be turned with postRotate. With zoomable
 * false it ignores touches.
 */
public class PhotoView extends ImageHanleView {

	public PhotoView(Context context, List<View> vHiddenList, boolean zoomable) {
		super(context, vHiddenList, 3.0F);
		touchable = zoomable;
	}

	/** Turns the picture by degrees about (px, py), in view coordinates. */
	public void postRotate(float degrees, float px, float py) {
		suppMatrix.postRotate(degrees, px, py);
		apply();
	}
}
