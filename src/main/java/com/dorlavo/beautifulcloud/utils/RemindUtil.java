/*
 * Stores the highest known order, coupon and activity IDs as strings in one private
 * SharedPreferences file that is opened lazily and cached statically. Each value has a save method
 * that commits synchronously and a get method that returns "0" when nothing has been stored. Every
 * method opens the file itself, so no initialisation call is needed first.
 */
package com.dorlavo.beautifulcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类 名： 提醒的工具类<br>
 * <p>
 * 功 能： 本地存储提醒数据 <br>
 * </p>
 * 
 */
public class RemindUtil {
	/** 本地存储标识 */
	private final static String REMIND_INFO = "remind_info";
	private static final String TAG = "RemindUtil";

	/** 最大订单ID */
	public static final String MAX_ORDER_NUMBER = "max_order_number";

	/** 最大优惠券ID */
	public static final String MAX_COUPON_NUMBER = "max_coupon_number";

	/** 最大活动ID */
	public static final String MAX_ACTIVITY_NUMBER = "max_activity_number";

	/**
	 * Cached after the first instance() call; later Contexts passed in are not used to reopen the
	 * file.
	 */
	private static SharedPreferences preference = null;

	public static void instance(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(REMIND_INFO, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 本地存储的最大订单ID
	 */
	public static void saveMaxOrderNum(Context context, String maxOrderId) {
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
		ed.putString(MAX_ORDER_NUMBER, maxOrderId);
		// commit() writes synchronously, so a get call made right after returns the new value.
		ed.commit();
	}

	public static String getMaxOrderNum(Context context) {
		instance(context);
		// "0" is the default when the key has never been saved; the IDs are kept as strings and
		// are not checked as numbers.
		String value = "0";
		if (preference.contains(MAX_ORDER_NUMBER)) {
			value = preference.getString(MAX_ORDER_NUMBER, null);
		}
		return value;
	}

	/**
	 * 本地存储的最大活动ID
	 */
	public static void saveMaxActivityId(Context context, String maxActivityId) {
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
		ed.putString(MAX_ACTIVITY_NUMBER, maxActivityId);
		ed.commit();
	}

	public static String getMaxActivityId(Context context) {
		instance(context);
		String value = "0";
		if (preference.contains(MAX_ACTIVITY_NUMBER)) {
			value = preference.getString(MAX_ACTIVITY_NUMBER, null);
		}
		return value;
	}

	/**
	 * 本地存储的最大优惠券ID
	 */
	public static void saveMaxCouponId(Context context, String maxCouponId) {
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
		// Passing null here stores null under the key, and later getMaxCouponId calls then return
		// null rather than "0", because the key still exists.
		ed.putString(MAX_COUPON_NUMBER, maxCouponId);
		ed.commit();
	}

	public static String getMaxCouponId(Context context) {
		instance(context);
		String value = "0";
		if (preference.contains(MAX_COUPON_NUMBER)) {
			value = preference.getString(MAX_COUPON_NUMBER, null);
		}
		return value;
	}

}
