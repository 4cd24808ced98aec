/*
 * Share platforms that Facade4Share switches on and callbacks report.
 */
package com.dorlavo.share.config;

public enum ShareType {
	SINAWEIBO, WECHAT, TECENTWEIBO, QZONE
}
