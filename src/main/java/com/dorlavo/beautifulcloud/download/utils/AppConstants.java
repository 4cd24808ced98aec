/*
 * Holds process-wide mutable state in static maps keyed by String, which link progress bars,
 * progress text views, list positions and running Async tasks, plus the OS release string; every
 * caller reads and writes the same map instances.
 */
package com.dorlavo.beautifulcloud.download.utils;

import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.download.services.Async;

import java.util.HashMap;
import java.util.Map;

public final class AppConstants {

	/**
	 * map存储进度条
	 */
	public static Map<String, ProgressBar> mapPbPercent = new HashMap<String, ProgressBar>();

	/**
	 * map存储进度提示
	 */
	public static Map<String, TextView> mapTvProgress = new HashMap<String, TextView>();

	/**
	 * map存储position
	 */
	public static Map<String, Integer> mapPosition = new HashMap<String, Integer>();

	//保存下载的任务
	public static Map<String, Async> mapTask = new HashMap<String, Async>();
	
	/**
	 * Read once, when the class is first initialised, from Build.VERSION.RELEASE.
	 */
	public static String osVersion = Build.VERSION.RELEASE;
}
