/*
 * Implements IBusinessHandle with empty methods, so success, error and cancel results given to it
 * have no effect.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import cn.com.dorlavo.anaf.view.IBusinessHandle;

import org.json.JSONObject;

public class NewFriendsCommentsView2 implements IBusinessHandle {

	@Override
	public void onCancel(String businessType, Object request) {
	}

	@Override
	public void onErrorResult(String businessType, String error_on,
			String errorInfo, Object request) {
	}

	@Override
	public void onSucceed(String businessType, boolean hasMore,
			JSONObject response, Object request) {
	}

}
