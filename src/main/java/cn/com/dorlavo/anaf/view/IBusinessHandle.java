/*
 * Callbacks a page receives when a business request succeeds, possibly from cache, is cancelled or
 * fails.
 */
package cn.com.dorlavo.anaf.view;

import org.json.JSONObject;

public interface IBusinessHandle {
	public void onSucceed(String businessType, boolean isCache, JSONObject data, Object bean);

	public void onCancel(String businessType, Object bean);

	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object bean);
}
