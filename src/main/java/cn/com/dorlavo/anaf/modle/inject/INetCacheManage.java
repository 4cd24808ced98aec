package cn.com.dorlavo.anaf.modle.inject;

import android.content.Context;

import cn.com.dorlavo.anaf.modle.bean.MyBean;

/**
 * Stores raw response strings keyed per request. FPortBusiness treats an empty load result as no
 * cache entry.
 */
public interface INetCacheManage {

	/**
	 * 保存网络数据缓存
	 * @param requestParam
	 * @param responseString
	 * @return
	 */
	public boolean save(Context context,MyBean requestParam,String responseString);
	
	/**
	 * 加载网络数据缓存
	 * @param requestParam
	 * @return
	 */
	public String load(Context context,MyBean requestParam);
	
	/**
	 * 清除所有缓存
	 * @param context
	 */
	public void clearAll(Context context);
	
	/**
	 * 根据请求内容清除缓存
	 * @param context
	 * @param request
	 */
	public void clearCacheByRequest(Context context, MyBean request);
	
	/**
	 * 通过请求创建唯一key
	 * @param requestParam
	 * @return
	 */
	public String createKeyByRequest(MyBean requestParam);
}
