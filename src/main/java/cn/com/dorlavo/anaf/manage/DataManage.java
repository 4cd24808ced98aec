package cn.com.dorlavo.anaf.manage;

import cn.com.dorlavo.anaf.modle.bean.MyBean;

import java.util.HashMap;

/**
 * Page data, one MyBean per page key (the page's class name).
 */
public final class DataManage {

	private static HashMap<String, MyBean>	pageDatas	= new HashMap<String, MyBean>();

	/**
	 * Returns the page's data, creating it the first time.
	 */
	public static MyBean LookupPageData(String pageDataKey) {
		MyBean data = pageDatas.get(pageDataKey);
		if (data == null) {
			data = new MyBean();
			pageDatas.put(pageDataKey, data);
		}
		return data;
	}

	public static void ClearPageData(String pageDataKey) {
		pageDatas.remove(pageDataKey);
	}

	public static void ClearAll() {
		pageDatas.clear();
	}
}
