// Stand-in for the YouTui share SDK (cn.pelrito.youtui): no share panel, no network.
package cn.pelrito.youtui;

public enum YouTuiViewType {
	BLANK_FULL
}
