/*
 * Sets up the app at start: the framework configuration with this app's page filter in place of
 * the default, the offline database, the image loader with its three display options, and
 * location. Location updates are requested from every enabled provider through one listener. Each
 * fix is saved through Util.editLocaton. When a page has registered an ILocatedSuccess, the fix is
 * turned into a city name on a background thread and handed to that page once, on the main thread.
 * Updates continue until stopLocate.
 */
package com.dorlavo.beautifulcloud;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.dorlavo.anaf.control.ConfigKey;
import cn.com.dorlavo.anaf.control.FrameWorkInit;

import com.dorlavo.beautifulcloud.db.OffLineDB;
import com.dorlavo.beautifulcloud.inject.PageFillter;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.ILocatedSuccess;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

	/**
	 * Set in onCreate, so it is null only before the app has started.
	 */
	public static MyApplication instance;

	/** 列表图片 */
	public static DisplayImageOptions options;
	/** 头像 */
	public static DisplayImageOptions head;
	/** 美人心机列表图片 */
	public static DisplayImageOptions meirenxinjiOP;

	/** 用户主动登录时为true，后台自动重新登录时为false */
	public boolean isGetUserInfo = false;

	private LocationManager locationManager;
	/** 由位置取城市名 */
	private Geocoder geocoder;
	/** 等待定位结果的页面，收到一次结果后清空 */
	private ILocatedSuccess iLocatedSuccess;
	/** 定位结果回到主线程 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(android.location.Location location) {
			located(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		FrameWorkInit.init(this);
		// Must come after init, which writes the framework's default filter under this same key;
		// in the other order the default would win.
		FrameWorkInit.setConfig(ConfigKey.pageFillterClass, PageFillter.class.getName());
		OffLineDB.init();
		initImageLoader();
		// Created before startLocate so that it exists before any fix can reach getCityName.
		geocoder = new Geocoder(this, Locale.CHINA);
		startLocate();
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tongyong_moren)
				.showImageForEmptyUri(R.drawable.tongyong_moren)
				.showImageOnFail(R.drawable.tongyong_moren)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		head = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mytouxiang_default)
				.showImageForEmptyUri(R.drawable.mytouxiang_default)
				.showImageOnFail(R.drawable.mytouxiang_default)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		meirenxinjiOP = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tongyong_moren)
				.showImageForEmptyUri(R.drawable.tongyong_moren)
				.showImageOnFail(R.drawable.tongyong_moren)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * 重新定位，结果交给iLocatedSuccess（页面上显示定位城市）
	 */
	public void setILocatedSuccess(ILocatedSuccess iLocatedSuccess) {
		this.iLocatedSuccess = iLocatedSuccess;
		// Starts a new round of requests; a last known fix can answer the page at once, from
		// inside startLocate.
		startLocate();
	}

	/**
	 * 向可用的定位方式请求位置；已有的最新位置立即使用，没有可用的定位方式时按定位失败处理
	 */
	private void startLocate() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		android.location.Location last = null;
		boolean requested = false;
		try {
			for (String provider : locationManager.getProviders(true)) {
				// Only enabled providers are listed; each sends an update at most once a minute or
				// every 100 m, all to the same listener.
				locationManager.requestLocationUpdates(provider, 60 * 1000, 100, locationListener);
				requested = true;
				android.location.Location known = locationManager.getLastKnownLocation(provider);
				// Keeps the newest of the providers' last fixes, by fix time.
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		}
		// A cached fix is used now. When no provider could be asked (none enabled or no
		// permission), located(null) reports failure at once. Otherwise the page waits for
		// onLocationChanged.
		if (last != null) {
			located(last);
		} else if (!requested) {
			located(null);
		}
	}

	/**
	 * 保存位置；有页面在等待时，在后台线程取得城市名后回到主线程交给它，location为null或取不到城市名时cityName为null（定位失败）
	 */
	private void located(final android.location.Location location) {
		final Location result = Util.getLocation(this);
		// The stored record is reused, and its name is cleared so that an old city name is never
		// passed on with a new fix.
		result.cityName = null;
		if (location != null) {
			result.latigude = String.valueOf(location.getLatitude());
			result.longitude = String.valueOf(location.getLongitude());
			// Only real fixes are saved; a null location leaves the stored coordinates as they
			// were.
			Util.editLocaton(result, this);
		}
		if (iLocatedSuccess != null) {
			// Geocoder lookups run synchronously and may use the network, so they stay off the
			// main thread.
			new Thread() {
				@Override
				public void run() {
					if (location != null) {
						result.cityName = getCityName(location);
					}
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							// Checked again on the main thread, because stopLocate or an earlier
							// result may have cleared it meanwhile. Clearing it before the call
							// means each registration gets exactly one result, even when several
							// fixes arrive.
							if (iLocatedSuccess != null) {
								ILocatedSuccess callback = iLocatedSuccess;
								iLocatedSuccess = null;
								callback.locatedSuccess(result);
							}
						}
					});
				}
			}.start();
		}
	}

	private String getCityName(android.location.Location location) {
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				// Only the first match is used, and its locality may itself be null.
				return addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			// A lookup that fails, for example with no network, gives null, which the page sees as
			// a failed location.
			e.printStackTrace();
		}
		return null;
	}

	/** 停止定位 */
	public void stopLocate() {
		if (locationManager != null) {
			// One call stops every provider, since they all share this listener.
			locationManager.removeUpdates(locationListener);
		}
		iLocatedSuccess = null;
	}
}
