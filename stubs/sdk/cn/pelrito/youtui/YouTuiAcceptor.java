// Stand-in for the YouTui share SDK (cn.pelrito.youtui): no share panel, no network.
package cn.pelrito.youtui;

import android.app.Activity;

public class YouTuiAcceptor {
	public static void init(Activity activity) {
	}
}
