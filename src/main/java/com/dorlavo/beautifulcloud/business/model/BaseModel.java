/*
 * Wraps one business request. The constructor casts the context to IBusinessHandle, builds a
 * RequestEntity for the business type with that handle, and keeps the entity's parameter bean.
 * Chained putReqParam and setisShowLoading calls fill that bean, and requestData passes the entity
 * and an optional object to PortBusiness to start the request. The onSucceed, onCancel and
 * onErrorResult overrides each forward their arguments unchanged to the context's handle.
 */
package com.dorlavo.beautifulcloud.business.model;

import android.content.Context;
import android.util.Log;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;

import org.json.JSONObject;

public class BaseModel implements IBusinessHandle{
	private IBusinessHandle iBusinessHandle;
	private String businessType=null;
	RequestEntity entity=null;
	private MyBean requestParam = null;
	
	public BaseModel(Context mContext,String businessType){
		// mContext must implement IBusinessHandle; otherwise this cast throws ClassCastException.
		iBusinessHandle=((IBusinessHandle) mContext);
		this.businessType=businessType;
		entity=new RequestEntity(businessType, iBusinessHandle);
		// Parameters must be added before requestData is called, because it sends this same bean
		// held by the entity.
		requestParam=entity.getRequestParam();
	}
	
	//是否显示loading界面
	public BaseModel setisShowLoading(boolean bunnel){
		// The loading flag travels in the same bean as the request parameters, under the key
		// "_@isShowLoading".
		requestParam.putBoolean("_@isShowLoading", bunnel);
		return  this;
	}
	
	public final void requestData() {
		// Starts the request with no extra object.
		requestData(null);
	}

	public final void requestData(Object obj) {
		//启动一个业务数据请求
		Log.e("fan", "requestData BASEMODEL"+businessType+entity.getRequestParam().toString());
		PortBusiness.getInstance().startBusiness(entity, obj);
	}
	
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject backData, Object userData) {
		iBusinessHandle.onSucceed(businessType, isCache, backData, userData);
		Log.e("fan", "onSucceed");
	}

	@Override
	public void onCancel(String businessType,Object userData) {
		iBusinessHandle.onCancel(businessType, userData);
		Log.e("fan", "onCancel");
	}

	@Override
	public void onErrorResult(String businessType, String errorCode,
			String errorMessage, Object userData) {
		iBusinessHandle.onErrorResult(businessType, errorCode, errorMessage, userData);
		Log.e("fan", "onErrorResult");
	}
	
	public BaseModel putReqParam(String key, String value) {
		requestParam.put(key, value);
		return this;
	}
	public BaseModel putReqParam(String key, int value) {
		requestParam.put(key, value);
		return this;
	}
	public BaseModel putReqParam(String key, Object value) {
		requestParam.put(key, value);
		return this;
	}
	

}
