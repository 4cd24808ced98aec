/*
 * Parses each port response into a ResponseEntity and, on status 201, logs the user out of the
 * matching cloud. The class is a lazily created singleton. buildResponseEntity reads the status
 * code and calls isQiYeYun to choose between enterprise cloud and beauty cloud logout.
 */
package com.dorlavo.beautifulcloud.inject;

import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.inject.FPortBusiness;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.business.BusinessType;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.QiYeYun;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class PortBusiness extends FPortBusiness{

	private static PortBusiness instance;
	private PortBusiness() {
	}
	
	public static PortBusiness getInstance(){
		if(instance == null){
			instance = new PortBusiness();
		}
		
		return instance;
	}


	@Override
	protected String getErrorInfo(String exStr) {
		
		// The exception text is passed through unchanged as the error info.
		return exStr;
	}


	@Override
	protected void buildResponseEntity(ResponseEntity responseEntity, String json) throws JSONException {
		responseEntity.response = new JSONObject(json);
		if(LogUtil.isShowLog)LogUtil.d("net", "response_json = "+responseEntity.response.toString(1));
		JSONObject status = responseEntity.response.optJSONObject("z");
		// The status lives in object z, field a, and is stored as a string; for example
		// {"z":{"a":200}} gives "200" and isSucceed true.
		responseEntity.errorNo = status.optInt("a")+"";
		responseEntity.isSucceed = responseEntity.errorNo.equals("200");
		// Code 201 means an expired login: show a toast, close that cloud's IM connection, open
		// its login page, clear the page stack and blank the stored credentials.
		if(responseEntity.errorNo.equals("201")){
			String businessType = responseEntity.requestEntity.getBusinessType();
			if(isQiYeYun(businessType)){
				Toast.makeText(PageManage.getCurrentPage(), "企业云登录已经失效，请重新登陆!", Toast.LENGTH_SHORT).show();
				ImQiyeConnect.getInstance().close();
				PageManage.toPage(PageDataKey.GuwenLogin);
				PageManage.clearAll();
				LocalBusiness.setBusinessUserId("");
				LocalBusiness.setBusinessUserToken("");
			}else{
				Toast.makeText(PageManage.getCurrentPage(), "美丽云登录已经失效，请重新登陆!", Toast.LENGTH_SHORT).show();
				ImBeautyConnect.getInstance().close();
				PageManage.toPage(PageDataKey.login);
				PageManage.clearAll();
				LocalBusiness.setUserId("", PageManage.getCurrentPage());
				LocalBusiness.setUserToken("", PageManage.getCurrentPage());
			}

		}

	}
	
	private boolean isQiYeYun(String businessType){
		boolean f = false;
		try {
			// Looks up the public BusinessType field named by the business type; the QiYeYun
			// annotation marks enterprise cloud requests.
			Field f0 = BusinessType.class.getField(businessType);
			QiYeYun qiYeYun = f0.getAnnotation(QiYeYun.class);
			if(qiYeYun != null){
				f = true;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return f;
	}
}
