/*
 * Sends any object to LogUtil.i under the tag "BaseLog"; String.valueOf turns null into "null".
 */
package com.dorlavo.beautifulcloud.utils.log;

import cn.com.dorlavo.anaf.util.LogUtil;

/**
 * 调试输出，受LogUtil.isShowLog开关控制
 */
public class BaseLog {

	private static final String TAG = "BaseLog";

	public static void print(Object msg) {
		LogUtil.i(TAG, String.valueOf(msg));
	}
}
