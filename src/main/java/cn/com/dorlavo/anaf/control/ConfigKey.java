/*
 * Holds a global switch with static getter and setter, plus constant key strings; each key's value
 * is spelled exactly like its field name.
 */
package cn.com.dorlavo.anaf.control;

public class ConfigKey {

	// ! 配置表中的系统变量key，系统使用的变量key值
	public static boolean	isUseAnologData				= false;

	/**
	 * These keys name configuration entries; the first two and the cache-manager key identify
	 * classes, the folder keys identify storage locations.
	 */
	public static final String netConnectorClass		= "netConnectorClass";
	public static final String pageFillterClass			= "pageFillterClass";

	public static final String netCacheManageClass		= "netCacheManageClass";
	public static final String netCacheDataFolder		= "netCacheDataFolder";
	public static final String imageCacheSDFolder		= "imageCacheSDFolder";

	public static boolean isUseAnologData() {
		return isUseAnologData;
	}

	public static void setUseAnologData(boolean isUseAnologData) {
		ConfigKey.isUseAnologData = isUseAnologData;
	}

}
