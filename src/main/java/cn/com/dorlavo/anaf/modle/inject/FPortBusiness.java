/*
 * Runs one request for a subclass that parses replies. Depending on the request's cache type, it
 * may first answer from the network cache. It then queues the request on NetQueueManage and turns
 * the reply into a ResponseEntity through buildResponseEntity. Successful replies are written back
 * to the cache, and results reach requestEntity.handle as onSucceed or onErrorResult, with session
 * passed through.
 */
package cn.com.dorlavo.anaf.modle.inject;

import android.text.TextUtils;

import cn.com.dorlavo.anaf.control.FK;
import cn.com.dorlavo.anaf.control.IResponseListener;
import cn.com.dorlavo.anaf.modle.bean.JSONArrayHelper;
import cn.com.dorlavo.anaf.modle.net.NetQueueManage;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.BasePage;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FPortBusiness{

	protected FPortBusiness() {
	}

	public final void startBusiness(final FRequestEntity requestEntity,final Object session){
		requestEntity.onStartBusiness();
		// noneCache skips the cache block; any other type tries the cache first.
		FK.request.control.CacheType cacheType = requestEntity.requestParam.getCacheType("_@cacheType");
		if(cacheType != FK.request.control.CacheType.noneCache){
			String res = SuperInjectFactory.lookupNetCacheManage().load(BasePage.getApplication_(), requestEntity.requestParam);
			boolean toAccessNet = true;
			if(TextUtils.isEmpty(res)){
			}else{
				switch (cacheType) {
				case olnyUseCache:
					toAccessNet = false;
					break;
				case olnyShowCacheAccessNet:
					// The cache is shown now and the network is still hit. Its response is saved for
					// next time but not delivered.
					requestEntity.isHandlerResponse = false;
					break;
				// Other cache types deliver the cached copy now and the network reply later, so
				// the handler is called twice.
				default:
					break;
				}
				ResponseEntity responseEntity = new ResponseEntity(requestEntity,session);
				try {
					buildResponseEntity(responseEntity,res);
					// Cached data passes true here and network replies pass false; isSucceed is
					// not checked on this path.
					requestEntity.handle.onSucceed(requestEntity.businessType, true, responseEntity.response, session);
				} catch (Exception e) {
					e.printStackTrace();
					// Unparseable cache text is ignored, and the network reply is delivered
					// instead.
					toAccessNet = true;
					requestEntity.isHandlerResponse = true;
				}
			}
			
			if(!toAccessNet)return;
		}
		
		
		NetQueueManage.getInstance().pushRequest(requestEntity.requestParam, new IResponseListener() {
			

			@Override
			public void onResponse(String response, String noteString) {
				ResponseEntity responseEntity = new ResponseEntity(requestEntity,session);
				if(TextUtils.isEmpty(noteString)){
					try {
						buildResponseEntity(responseEntity,response);
					} catch (Exception e) {
						e.printStackTrace();
						responseEntity.isSucceed = false;
						responseEntity.errorInfo = e.getClass().getName();
					}
				}else{
					responseEntity.isSucceed = false;
					responseEntity.errorInfo = noteString;
				}
				
				// isSucceed starts false, so buildResponseEntity must set it for a reply to be
				// cached or delivered as a success; caching happens even when delivery is then
				// skipped.
				if(responseEntity.isSucceed && requestEntity.requestParam.getCacheType("_@cacheType") != FK.request.control.CacheType.noneCache){
					SuperInjectFactory.lookupNetCacheManage().save(BasePage.getApplication_(), requestEntity.requestParam, response);
				}
				if(requestEntity.isHandlerResponse && !requestEntity.getRequestParam().getBoolean("_@isCansel", false)){
					if(responseEntity.isSucceed){
						// For paged lists, the new page's array under listKey is added onto the
						// previous response's array, and that previous object is delivered;
						// without an old array, the new page is delivered alone.
						if(requestEntity.listRequestParams != null && requestEntity.listRequestParams.lastRsponse != null){
							String listKey = requestEntity.listRequestParams.listKey;
							JSONArray oldArray = requestEntity.listRequestParams.lastRsponse.optJSONArray(listKey);
							if(oldArray != null){
								JSONArrayHelper helper = new JSONArrayHelper(oldArray);
								helper.addAll(responseEntity.response.optJSONArray(listKey));
								responseEntity.response = requestEntity.listRequestParams.lastRsponse;
							}
						}
						
						requestEntity.handle.onSucceed(requestEntity.businessType, false, responseEntity.response,session);
					}else{
						// errorNo stands in when errorInfo is empty; getErrorInfo lets subclasses
						// rewrite the text.
						requestEntity.handle.onErrorResult(requestEntity.businessType, responseEntity.errorNo, 
								getErrorInfo(TextUtils.isEmpty(responseEntity.errorInfo) ? responseEntity.errorNo : responseEntity.errorInfo),session);
					}
				}else{
					LogUtil.w("net","\u8bf7\u6c42\u88ab\u53d6\u6d88!");
				}
			}
		});
	}

	protected String getErrorInfo(String defErrorInfo){
		return defErrorInfo;
	};
	
	protected abstract void buildResponseEntity(ResponseEntity responseEntity, String response) throws Exception;
	
	
	public static class ResponseEntity{
		public JSONObject response;
		public FRequestEntity requestEntity;
		public String errorNo;
		public boolean isSucceed;
		public String errorInfo;
		public Object session;
		public ResponseEntity(FRequestEntity requestEntity,Object session) {
			this.requestEntity = requestEntity;
			this.session = session;
		}
	}

	
}
