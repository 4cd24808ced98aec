/*
 * Shared constants. They cover request parameter keys, a package name, cache and preference keys,
 * and date patterns. Integer tags mark scenic spots (1–6), nearby-service categories (7–10) and
 * share targets (100–101). The class also holds two mutable static flags.
 */
package com.dorlavo.changShouTraveling.utils.imagehandle;

public abstract class Constants {

	public final static String SYS_PARAM_CHARSET = "charset";
	public final static String SYS_PARAM_FORMAT = "format";
	public final static String SYS_PARAM_SIGN = "sign";
	public final static String SYS_PACKAGE = "com.dorlavo.phoenixshuicheng";
	public final static String CACHE_SYS_MAP = "cache_sys_map";
	public final static String IS_USED_APP = "IS_USED_APP";
	public final static String MORE_VIEO_ONLY_WIFI = "MORE_VIEO_ONLY_WIFI";
	public final static String STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public final static String STANDARD_DATE_YMD = "yyyy-MM-dd";

	/**
	 * Tags 1 to 10 are consecutive and distinct, so a single int can identify either a scenic spot
	 * or a nearby-service category.
	 */
	public final static int SCENIC_CHANGSHOU_LAKE_TAG = 1;
	public final static int SCENIC_DAHONG_LAKE_TAG = 2;
	public final static int SCENIC_PUTISHAN_TAG = 3;
	public final static int SCENIC_BINJIANG_TAG = 4;
	public final static int SCENIC_SHILIYOUXIANG_TAG = 5;
	public final static int SCENIC_OTHER_TAG = 6;

	public final static int SUROUNDING_ACCOMMODATION_TAG = 7;
	public final static int SUROUNDING_FOOD_TAG = 8;
	public final static int SUROUNDING_SHOPPING_TAG = 9;
	public final static int SUROUNDING_ENRERTAINMENT_TAG = 10;
	
	/**
	 * Share-target tags start at 100, which keeps them apart from the 1–10 content tags.
	 */
	public final static int SHARE_TYPE_XINLANG_TAG = 100;
	public final static int SHARE_TYPE_TENGXUN_TAG = 101;
	
	/**
	 * Unlike the constants above, these are writable process-wide flags that any code can change.
	 */
	public static boolean bHidden=false;
	public static boolean isRunImg=false;
}
