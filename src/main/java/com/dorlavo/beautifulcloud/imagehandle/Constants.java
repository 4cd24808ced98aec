/*
 * Holds shared string keys, numeric tags, date patterns and request parameter names as static
 * constants, plus two mutable static flags.
 */
package com.dorlavo.beautifulcloud.imagehandle;

public abstract class Constants {
	public static final String IS_USED_APP = "IS_USED_APP";
	public static final String MORE_VIEO_ONLY_WIFI = "MORE_VIEO_ONLY_WIFI";
	/**
	 * The scenic tags chain by +1, giving 1 through 6 for the five spots and other; the
	 * surrounding tags continue from 7 to 10.
	 */
	public static final int SCENIC_CHANGSHOU_LAKE_TAG = 0x01;	// 长寿湖
	public static final int SCENIC_DAHONG_LAKE_TAG = SCENIC_CHANGSHOU_LAKE_TAG+1;	// 大宏
	public static final int SCENIC_PUTISHAN_TAG = SCENIC_DAHONG_LAKE_TAG+1;		// 菩提山
	public static final int SCENIC_BINJIANG_TAG = SCENIC_PUTISHAN_TAG+1;	// 滨江森林公园
	public static final int SCENIC_SHILIYOUXIANG_TAG = SCENIC_BINJIANG_TAG+1;	// 十里桃香
	public static final int SCENIC_OTHER_TAG = SCENIC_SHILIYOUXIANG_TAG+1;	// 其他
	
	public static final int SUROUNDING_ACCOMMODATION_TAG = SCENIC_OTHER_TAG+1;	// 周边住宿
	public static final int SUROUNDING_FOOD_TAG = SUROUNDING_ACCOMMODATION_TAG+1;	// 周边美食
	public static final int SUROUNDING_SHOPPING_TAG = SUROUNDING_FOOD_TAG+1;	// 周边购物
	public static final int SUROUNDING_ENRERTAINMENT_TAG = SUROUNDING_SHOPPING_TAG+1;	// 周边娱乐
	
	/**
	 * The share tags sit apart from the chained range: 0x64 is 100 and 0x65 is 101, so they cannot
	 * collide with 1 to 10.
	 */
	public static final int SHARE_TYPE_XINLANG_TAG = 0x64;	// 新浪
	public static final int SHARE_TYPE_TENGXUN_TAG = 0x65;	// 腾讯
	
	public static final String STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";	
	public static final String STANDARD_DATE_YMD = "yyyy-MM-dd";
	
	/**
	 * This flag is not final, so its value is shared across the process and changes wherever it is
	 * assigned.
	 */
	public static boolean isRunImg = false;
	
	public static final String SYS_PACKAGE = "com.dorlavo.phoenixshuicheng";
	public static final String SYS_PARAM_CHARSET = "charset";
	public static final String SYS_PARAM_FORMAT = "format";
	public static final String SYS_PARAM_SIGN = "sign";
	public static final String CACHE_SYS_MAP = "cache_sys_map";
	public static boolean bHidden = false;
	
	
}
