/*
 * Every method checks the public isShowLog flag at call time, so setting it false silences all
 * later logging at once. The one-argument forms pass to the two-argument ones with the fixed tag.
 */
package cn.com.dorlavo.anaf.util;

import android.util.Log;

/**
 * android.util.Log behind one switch; the one-argument forms log under the tag "anaf".
 */
public class LogUtil {

	public static boolean		isShowLog	= true;

	private static final String	TAG			= "anaf";

	public static void v(String tag, String msg) {
		if (isShowLog) {
			// String.valueOf turns a null message into the text "null" instead of passing null to
			// Log.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isShowLog) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isShowLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isShowLog) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isShowLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
