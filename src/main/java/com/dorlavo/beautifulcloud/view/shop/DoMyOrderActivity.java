package com.dorlavo.beautifulcloud.view.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.utils.RemindUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单: the "MyOrderList" orders of the page data's "order_type", one row each through
 * MyOrderListAdapter, whose own requests answer here too; a row opens the order detail.
 */
public class DoMyOrderActivity extends TitleActivity {
	private ListView list_myorder;
	private RelativeLayout layout_beauty_no_content;
	private JSONArray dataList;

	@Override
	public void init() {
		setContentView(R.layout.activity_myorder);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line.setVisibility(View.GONE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("我的订单");
		list_myorder = (ListView) findViewById(R.id.list_myorder);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		// the list is requested in onResume
	}

	@Override
	protected void onResume() {
		super.onResume();
		// on every resume, so an order paid, cancelled or reviewed meanwhile shows its new state
		requestOrders();
	}

	private void requestOrders() {
		BaseModel request = new BaseModel(this, "MyOrderList");
		request.putReqParam("userid", LocalBusiness.getUserId());
		request.putReqParam("token", LocalBusiness.getUserToken());
		request.putReqParam("type", selfData.getInt("order_type"));
		request.requestData();
	}

	/** 订单详情 of the row at position */
	public void toDetail(int position) {
		MyBean bean = DataManage.LookupPageData(PageDataKey.orderdetil);
		bean.put("doorderdetil", dataList.optJSONObject(position));
		PageManage.toPageUnfinishSelf(PageDataKey.orderdetil);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (businessType.equals("MyOrderList")) {
			setData(response);
		} else if (businessType.equals("ChangeOrderStatus")) {
			// an order cancelled: the list is fetched again to show its new state
			if (response.optInt("response") == 0) {
				requestOrders();
			} else {
				Util.myToast(this, response.optString("failmsg"));
			}
		}
	}

	private void setData(JSONObject response) {
		// the newest order seen, so the settings page's order dot (GetReminders) clears
		String maxordernumber = response.optString("maxordernumber");
		if (!TextUtils.isEmpty(maxordernumber)) {
			RemindUtil.saveMaxOrderNum(this, maxordernumber);
		}
		dataList = response.optJSONArray("orderlist");
		if (dataList != null && dataList.length() > 0) {
			list_myorder.setAdapter(new MyOrderListAdapter(this, dataList));
			list_myorder.setVisibility(View.VISIBLE);
			layout_beauty_no_content.setVisibility(View.GONE);
		} else {
			list_myorder.setVisibility(View.GONE);
			layout_beauty_no_content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}
	}
}
