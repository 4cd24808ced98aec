/*
 * Lists the signed-in user's coupons, fetched once in onCreate through a "MyYouHuiGift" call and
 * shown by setData. When a coupon is tapped, its "ticketno", "ticketname", "ticketpay" and
 * "ticketman" values are copied into DoConfirmOrderActivity's static order entity. A flag there is
 * then set to mark a coupon as chosen, and the page goes back.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class CouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "CouponActivity";

	private ImageView btn_back;

	private TextView tv_title;

	private ListView list_city;

	private RelativeLayout layout_beauty_no_content;

	private JSONArray dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the city layout; its list serves the coupons, and init sets the title to the
		// coupon string.
		setContentView(R.layout.activity_city);

		init();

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


		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);

		list_city = (ListView) findViewById(R.id.list_city);
		list_city.setOnItemClickListener(this);

		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);

		tv_title.setText(R.string.tv_coupon);

	}

	private void request() {
		// The logged-in user's id and token are the only parameters. The session is null because
		// this page sends just one kind of request.
		RequestEntity requestEntity = new RequestEntity("MyYouHuiGift", this);

		MyBean requestParams = requestEntity.getRequestParam();
		requestParams.put("userid", LocalBusiness.getUserId());
		requestParams.put("token", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void setData(JSONObject responseObject) {

		// A missing or empty "youhuis" array shows the empty-content layout instead of the list.
		dataList = responseObject.optJSONArray("youhuis");

		if (dataList != null && dataList.length() > 0) {
			CouponListAdapter adapter = new CouponListAdapter(CouponActivity.this, dataList);
			list_city.setAdapter(adapter);
			layout_beauty_no_content.setVisibility(View.GONE);
			list_city.setVisibility(View.VISIBLE);
		} else {
			layout_beauty_no_content.setVisibility(View.VISIBLE);
			list_city.setVisibility(View.GONE);
		}
	}

	private void selectCoupon(int position) {
		// No header is added to list_city, so position indexes dataList directly.
		JSONObject data = dataList.optJSONObject(position);

		// The choice is handed back through static fields of DoConfirmOrderActivity rather than an
		// activity result. optDouble gives NaN where an amount is missing.
		DoConfirmOrderActivity.iOrderEntity.setTicketid(data.optString("ticketno"));
		DoConfirmOrderActivity.iOrderEntity.setTicketname(data.optString("ticketname"));
		DoConfirmOrderActivity.iOrderEntity.setTicketpay(data.optDouble("ticketpay"));
		DoConfirmOrderActivity.iOrderEntity.setTicketman(data.optDouble("ticketman"));

		// Set after the ticket fields are filled, flagging that a coupon was picked.
		DoConfirmOrderActivity.ticketUseTag = true;

		PageManage.goBack();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		selectCoupon(position);
	}

	@Override
	public void onSucceed(String businessType, boolean isOffline, JSONObject responseObject, Object session) {
		super.onSucceed(businessType, isOffline, responseObject, session);
		if (responseObject != null) {
			setData(responseObject);
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorContainerName, String message, Object session) {
		// Errors only reach the base class; the list and views stay as they were.
		super.onErrorResult(businessType, errorContainerName, message, session);
	}

}
