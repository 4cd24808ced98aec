package cn.com.dorlavo.anaf.modle.net3;

import android.content.Context;
import android.widget.ImageView;

/**
 * The list image pool for callers that give no position: the url's hash stands in for it, so a
 * view only takes the image of the url it was last asked to show.
 */
public class ListImgPool extends cn.com.dorlavo.anaf.modle.net.ListImgPool {

	public ListImgPool(Context context) {
		super();
	}

	public void loadImage4Src(String url, ImageView image) {
		loadImage4Src(url, image, url == null ? 0 : url.hashCode());
	}
}
