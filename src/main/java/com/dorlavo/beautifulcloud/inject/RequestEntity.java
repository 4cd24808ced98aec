/*
 * Request entity that builds its parameters under key p and sends them to the port URL plus the
 * business type.
 */
package com.dorlavo.beautifulcloud.inject;

import cn.com.dorlavo.anaf.modle.inject.FRequestEntity;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.im.UrlConst;

public class RequestEntity extends FRequestEntity {
	public static final String key = "YOUR_KEY";
	public static final String jsonParamKey = "p";
	public static final boolean is2DES = false;
	private static final String urlS = "";


	public RequestEntity(String businessName, IBusinessHandle business) {
		super(businessName, business);
	}
	public RequestEntity(String businessName, IBusinessHandle business,
			ListRequestParams listRequestParams) {
		super(businessName, business, listRequestParams);
	}

	@Override
	public void addImageByteParam(byte[] value) {
		super.addImageByteParam(value);
		// Image uploads also set the _@isShowLoading flag to true.
		requestParam.putBoolean("_@isShowLoading", true);
	}


	@Override
	public void onStartBusiness() {
		// For a list request that already has a previous response, the _@cacheType entry is
		// removed before the request is built.
		if(listRequestParams != null && listRequestParams.lastRsponse != null){
			requestParam.remove("_@cacheType");
		}
		
		buildRequest( requestParam, jsonParamKey);
		// The URL is the port base followed by the business type, for example base + "login" for
		// type login.
		requestParam.put("_@url", UrlConst.getPortUrl()+businessType);
	}
	


}
