// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no Weibo app, no network.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
