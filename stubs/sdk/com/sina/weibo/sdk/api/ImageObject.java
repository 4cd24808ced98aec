// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no Weibo app, no network.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
