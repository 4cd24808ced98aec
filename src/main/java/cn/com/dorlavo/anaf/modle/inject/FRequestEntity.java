package cn.com.dorlavo.anaf.modle.inject;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request: its business type, parameters and handler. Keys starting with "_@" are local
 * settings (url, loading dialog, cache, images) and are never sent as parameters.
 */
public class FRequestEntity {

	/** Image bytes added by addImageByteParam, sent by NetUtil as file parts. */
	public static final String	IMAGES_KEY			= "_@images";

	public MyBean				requestParam		= new MyBean();
	public String				businessType;
	public IBusinessHandle		handle;
	/** Set to false to drop the network reply (see FPortBusiness). */
	public boolean				isHandlerResponse	= true;
	public ListRequestParams	listRequestParams;

	public FRequestEntity(String businessType, IBusinessHandle handle) {
		this(businessType, handle, null);
	}

	public FRequestEntity(String businessType, IBusinessHandle handle, ListRequestParams listRequestParams) {
		this.businessType = businessType;
		this.handle = handle;
		this.listRequestParams = listRequestParams;
	}

	public MyBean getRequestParam() {
		return requestParam;
	}

	public String getBusinessType() {
		return businessType;
	}

	/**
	 * Adds one image to upload with the request; may be called several times.
	 */
	@SuppressWarnings("unchecked")
	public void addImageByteParam(byte[] value) {
		ArrayList<byte[]> images = (ArrayList<byte[]>) requestParam.get(IMAGES_KEY);
		if (images == null) {
			images = new ArrayList<byte[]>();
			requestParam.put(IMAGES_KEY, images);
		}
		images.add(value);
	}

	/**
	 * Called by FPortBusiness.startBusiness before anything else, to finish the request.
	 */
	public void onStartBusiness() {
	}

	/**
	 * Packs every parameter not starting with "_@" into one JSON object, which replaces them as
	 * the single parameter jsonParamKey.
	 */
	public void buildRequest(MyBean request, String jsonParamKey) {
		JSONObject json = new JSONObject();
		Iterator<String> keys = request.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!key.startsWith("_@")) {
				try {
					json.put(key, JSONObject.wrap(request.get(key)));
				} catch (JSONException e) {
					throw new IllegalArgumentException(key, e);
				}
				keys.remove();
			}
		}
		request.putString(jsonParamKey, json.toString());
	}

	/**
	 * Paging: the reply's array under listKey is appended to the same array in lastRsponse, and
	 * lastRsponse is delivered in its place.
	 */
	public static class ListRequestParams {
		public JSONObject	lastRsponse;
		public String		listKey;

		public ListRequestParams(JSONObject lastRsponse, String listKey) {
			this.lastRsponse = lastRsponse;
			this.listKey = listKey;
		}
	}
}
