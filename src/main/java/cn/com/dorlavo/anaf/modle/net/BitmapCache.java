package cn.com.dorlavo.anaf.modle.net;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by url (or other key), holding up to an eighth of the heap; the least
 * recently used go first.
 */
public class BitmapCache {

	private static BitmapCache			instance;

	private LruCache<String, Bitmap>	cache;

	private BitmapCache() {
		cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	/**
	 * A null key or bitmap is not kept.
	 */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void removeAll() {
		cache.evictAll();
	}
}
