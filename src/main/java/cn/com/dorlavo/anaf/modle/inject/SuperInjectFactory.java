/*
 * Picks the page filter, cache manager and connector: a class named in the framework config is
 * built by reflection, otherwise a default is built. Every lookup creates a new object.
 */
package cn.com.dorlavo.anaf.modle.inject;

import android.text.TextUtils;

import cn.com.dorlavo.anaf.control.ConfigKey;
import cn.com.dorlavo.anaf.control.FrameWorkInit;

public class SuperInjectFactory {

	public static IPageFillter lookupPageFillter(){
		Object object = createByClassName("pageFillterClass");
		if(object != null){
			return (IPageFillter) object;
		}else{
			return new FPageFillter();
		}
	}

	public static INetCacheManage lookupNetCacheManage(){
		Object object = createByClassName("netCacheManageClass");
		if(object != null){
			return (INetCacheManage) object;
		}else{
			return new FNetCacheManage();
		}
	}
	
	public static INetConnector lookupNetConnector(){
		Object object = createByClassName("netConnectorClass");
		if(object != null){
			return (INetConnector) object;
		}else{
			return ConfigKey.isUseAnologData ? new AnologDataConnector() : new FNetConnector();
		}
	}
	
	/**
	 * Returns null when the key is unset or when loading or no-argument construction fails; a
	 * loaded class lacking the interface makes the caller's cast throw.
	 */
	private static Object createByClassName(String configKeyclazz){
		String clazzz = FrameWorkInit.getConfig(configKeyclazz);
		if(!TextUtils.isEmpty(clazzz)){
			try {
				Class<?> clazz = Class.forName(clazzz);
				return clazz.newInstance();
			} catch (Exception e) {
				return null;
			}
		}else{
			return null;
		}
	}
}
