// Stand-in for the YouTui share SDK (cn.pelrito.youtui): a plain panel of the app's own share activities, no network.
package cn.pelrito.youtui;

public enum YouTuiViewType {
	BLANK_FULL
}
