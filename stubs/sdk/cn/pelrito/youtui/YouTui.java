// Stand-in for the YouTui share SDK (cn.pelrito.youtui): no share panel, no network.
package cn.pelrito.youtui;

import android.app.Activity;

/**
 * Shows no panel, so nothing is shared.
 */
public class YouTui {
	public void show(Activity activity, YouTuiViewType viewType) {
	}
}
