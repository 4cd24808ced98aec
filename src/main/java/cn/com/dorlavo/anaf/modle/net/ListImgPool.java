/*
 * Sets URL images on ImageViews, as source or background, and ignores results that arrive after
 * the view was reused for another position. The sign map records the latest position for each
 * view's string. A cache hit is applied at once. A miss goes to ImageLoadStackManage, whose
 * callback applies the bitmap only if the view's recorded position still matches.
 */
package cn.com.dorlavo.anaf.modle.net;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ListImgPool{
	private Map<String, Integer> sign;

	public ListImgPool() {
		sign = new HashMap<String, Integer>(6);
	}

	public void loadImage4BG(final String url, final ImageView image, final int index) {
		loadImage(url, image, index, false,null);
	}
	public void loadImage4Src(final String url, final ImageView image, final int index) {
		loadImage(url, image, index, true,null);
	}

	public void loadImage(final String url, final ImageView imageView, final int position,final boolean isSrc,final CompleteCallBack callBack) {
		// Overwrites the view's previous position, which makes any load still pending for that
		// view stale.
		Integer indexoff = sign.put(imageView.toString(), position);
		LogUtil.i("imgl", "start key = " + imageView.toString() + " index" + position+" indexoff = "+indexoff);

		Bitmap temp = BitmapCache.getInstance().get(url);
		if (temp != null) {
			
			if (isSrc) {
				imageView.setImageBitmap(temp);
			} else {
				imageView.setBackgroundDrawable(new BitmapDrawable(temp));
			}
			if (callBack!=null) {
				callBack.onCompletion(0);
			}
			LogUtil.v("imgl", "本地获得并设置了图片");
		} else {
			// The view's size is the downsampling target; the no-arg listener has no
			// identification, so it never equals another listener.
			ImageLoadStackManage.getInstance().loadBitmapAndZoom(url, new ImageLoadStackManage.loadListener() {
				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					String signKey = imageView.toString();
					LogUtil.i("imgl", "异步的到图片 Key = " + signKey + " index" + position+" signIndex = "+sign.get(signKey));

					// Example: a view is loaded for position 3 and then reused for 7; sign now
					// holds 7, so the bitmap for 3 is dropped.
					if (sign.containsKey(signKey) && sign.get(signKey) == position) {
						if (isSrc) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
						LogUtil.v("imgl", "异步设置了图片");
						
						if (callBack!=null) {
							callBack.onCompletion(1);
						}
					} else {
						LogUtil.w("imgl", "放弃设置过时图片");
					}

					
				}
			}, imageView.getWidth(), imageView.getHeight());
		}
	}
	
	public interface CompleteCallBack{
		/**
		 * @param type 0，本地设置，1异步设置。
		 */
		public void onCompletion(int type);
	}
}
