package cn.com.dorlavo.anaf.control;

import android.content.Context;

import cn.com.dorlavo.anaf.modle.inject.AnologDataConnector;
import cn.com.dorlavo.anaf.modle.inject.FNetCacheManage;
import cn.com.dorlavo.anaf.modle.inject.FNetConnector;
import cn.com.dorlavo.anaf.modle.inject.FPageFillter;
import cn.com.dorlavo.anaf.view.BasePage;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The framework's configuration table (keys in ConfigKey) and image cache folder. The
 * application calls init once at start, then setConfig for the classes it replaces.
 */
public class FrameWorkInit {

	/** The image cache folder, ending with "/"; cached images are named by the MD5 of their url. */
	public static String					imgPath;

	private static HashMap<String, String>	config	= new HashMap<String, String>();

	/**
	 * Sets the cache folders under the app's cache dir (external when there is one) and the
	 * framework's default classes.
	 */
	public static void init(Context context) {
		BasePage.setApplication(context.getApplicationContext());
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		setConfig(ConfigKey.imageCacheSDFolder, new File(cacheDir, "img").getPath() + "/");
		setConfig(ConfigKey.netCacheDataFolder, new File(cacheDir, "net").getPath() + "/");
		setConfig(ConfigKey.pageFillterClass, FPageFillter.class.getName());
		setConfig(ConfigKey.netCacheManageClass, FNetCacheManage.class.getName());
		setConfig(ConfigKey.netConnectorClass, (ConfigKey.isUseAnologData ? AnologDataConnector.class : FNetConnector.class).getName());
		imgPath = getConfig(ConfigKey.imageCacheSDFolder);
		new File(imgPath).mkdirs();
	}

	public static String getConfig(String key) {
		return config.get(key);
	}

	public static void setConfig(String key, String value) {
		config.put(key, value);
	}

	/**
	 * Bytes held by the image cache folder.
	 */
	public static long getImgCacheSize() {
		long size = 0;
		File[] files = imgPath == null ? null : new File(imgPath).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * Two decimals and a unit, e.g. "12.50M"; 0 gives ".00B".
	 */
	public static String getImgCacheSizeFormat(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "M";
		} else {
			return df.format((double) size / (1024 * 1024 * 1024)) + "G";
		}
	}

	public static void clearImgCache() {
		File[] files = imgPath == null ? null : new File(imgPath).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
