package cn.com.dorlavo.anaf.control;

/**
 * Framework constants, grouped by use: FK.request.control.CacheType is read from a request's
 * "_@cacheType".
 */
public class FK {

	public static class request {

		public static class control {

			public static enum CacheType {
				// 不使用缓存
				noneCache,
				// 有缓存只用缓存，不访问网络
				olnyUseCache,
				// 先显示缓存，再访问网络
				olnyShowCacheAccessNet
			}
		}
	}
}
