/*
 * Offers a list of goods and sends a change request from the current product id to the one the
 * user picks. onCreate reads the product id from the page data and sends a MeiZhuangDBgoods
 * request. onSucceed passes that reply to setData, which fills the list through
 * ProductContrastListAdapter or shows the empty layout. A row's change button calls back into
 * changeProduct, and a MeiZhuangDBgoodsChange reply whose response is 0 closes the page.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductContrastActivity extends BaseActivity{

	private static final String TAG = ProductContrastActivity.class.getSimpleName();
	private TextView tv_title;
	private ImageView btn_back;
	
	private ListView list_product_contrast;
	private RelativeLayout layout_beauty_no_content;
	
	/**
	 * Set from the page data's "id" in init. It is sent as goodsid in request and as the current
	 * id in changeProduct.
	 */
	private String productId = "";
	private JSONArray dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_product_contrast);
		init();
		// init must run first so productId is set before request sends it.
		request();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		}
	}
	
	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		list_product_contrast = (ListView) findViewById(R.id.list_product_contrast);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
		
		tv_title.setText(R.string.tv_title_product_contrast);
		
		productId = selfData.getString("id");
	}
	
	private void request() {
		RequestEntity requestEntity = new RequestEntity("MeiZhuangDBgoods", this);
		MyBean params = requestEntity.getRequestParam();
		
		params.put("userid", LocalBusiness.getUserId());
		params.put("toten", LocalBusiness.getUserToken());
		params.put("goodsid", productId);
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	private void setData(JSONObject json) {
		// A missing or empty "goods" array shows the no-content layout instead of an empty list.
		dataList = json.optJSONArray("goods");
		if (dataList != null && dataList.length() > 0) {
			ProductContrastListAdapter adapter = new ProductContrastListAdapter(this, dataList);
			list_product_contrast.setAdapter(adapter);
			list_product_contrast.setVisibility(View.VISIBLE);
			layout_beauty_no_content.setVisibility(View.GONE);
		} else {
			list_product_contrast.setVisibility(View.GONE);
			layout_beauty_no_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called by the adapter's change button with the tapped row's goodsid. The current productId
	 * and the page data's "meizhuangwuid" go with it, and this activity gets the reply in
	 * onSucceed.
	 */
	public void changeProduct(String toProId) {
		LocalBusiness.getInstance().requestProductChange(this,selfData.getString("meizhuangwuid"), productId, toProId, this);
	}
	
	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject data,
			Object param) {
		super.onSucceed(businessType, isCache, data, param);
		if (data != null) {
			// Any business type other than the change reply is taken as the goods-list reply.
			if ("MeiZhuangDBgoodsChange".equals(businessType)) {
				// Only a response of 0 leaves the page; any other value keeps the list shown.
				if (data.optInt("response") == 0) {
					PageManage.goBack();
				}
			} else {
				setData(data);
			}
		}
	}

	@Override
	public void onErrorResult(String businessType, String error, String msg,
			Object param) {
		super.onErrorResult(businessType, error, msg, param);
	}
}
