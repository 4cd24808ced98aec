// Stand-in for the YouTui share SDK (cn.pelrito.youtui): a plain panel of the app's own share activities, no network.
package cn.pelrito.youtui;

import android.app.Activity;

public class YouTuiAcceptor {
	public static void init(Activity activity) {
	}
}
