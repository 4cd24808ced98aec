/*
 * Polls the device's network state every two seconds once run() is called. run() creates a Handler
 * and posts a runnable that calls checkNetworkInfo() and re-posts itself with a 2000 ms delay.
 * checkNetworkInfo() can also be called directly and reports whether mobile data or Wi-Fi is
 * connected or connecting. The Context sits in a static field, so every instance uses the one
 * passed most recently to a constructor.
 */
package com.dorlavo.beautifulcloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class NetConnection {
	Handler tickHandler;
	static Context context;

	public NetConnection(Context context) {
		NetConnection.context = context;
	}

	public void run() {
		// The Handler binds to the calling thread's Looper, so run() must be called from a thread
		// that has one, such as the main thread.
		tickHandler = new Handler();
		tickHandler.post(tickRunnable);
	}

	// 每两秒检测一次网络
	private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			checkNetworkInfo();
			// Re-posting from inside the runnable keeps the check repeating until something
			// removes the callback; the boolean result is discarded, so the periodic check only
			// logs.
			tickHandler.postDelayed(tickRunnable, 2000);
		}
	};

	/**
	 * 检测当前手机是否有网络
	 */
	public boolean checkNetworkInfo() {
		boolean isConnect = false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The mobile entry may be missing on devices without mobile data, so a null state is
		// treated as not connected.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		// wifi
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();

		// Mobile is tested first; a CONNECTING state on either network also counts as online.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			isConnect = true;
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			isConnect = true;
		} else
			System.out.println("没有网络");
		return isConnect;

	}

}
