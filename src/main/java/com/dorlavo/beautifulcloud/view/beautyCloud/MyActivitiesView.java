/*
 * Holds only a log tag and has no other members.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

/**
 * 蒙圈--我的活动
 *
 */
public class MyActivitiesView {
	private static final String TAG = "MyActivitiesView";
}
