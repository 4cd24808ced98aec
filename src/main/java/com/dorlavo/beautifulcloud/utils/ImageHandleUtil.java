package com.dorlavo.beautifulcloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageHandleUtil {

	/**
	 * The picture at path, decoded at the smallest power-of-two reduction that still covers the
	 * screen of context; null when the path is null or the file is no picture.
	 */
	public static Bitmap getImageByPath(String path, Context context) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= dm.widthPixels
				&& bounds.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
