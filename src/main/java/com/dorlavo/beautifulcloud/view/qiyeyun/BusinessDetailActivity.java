/*
 * Shows business-wide performance figures. sendRequest posts "PerformanceInfo" with only the user
 * id and token, with no target id. On success the response object "a" is stored and setData copies
 * nine numbers into the text views bound in initView.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

/**
 * 企业云 顾问的业绩
 * 
 */
public class BusinessDetailActivity extends BaseActivity {
	
	private Resources res;
	/**
	 * Null until the request succeeds, so setData is a no-op before then.
	 */
	private JSONObject data;
	private TextView tv_today_sell, tv_today_count, tv_month_count, tv_today_browse, tv_week_browse, tv_month_browse, tv_attention, tv_order, tv_grade;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_details);
		
		res = getResources();
		initView();
		initData();
		sendRequest();
	}
	
	private void initView() {
		tv_today_sell = (TextView) findViewById(R.id.tv_today_sell);
		tv_today_count = (TextView) findViewById(R.id.tv_today_count);
		tv_month_count = (TextView) findViewById(R.id.tv_month_count);
		
		tv_today_browse = (TextView) findViewById(R.id.tv_today_browse);
		tv_week_browse = (TextView) findViewById(R.id.tv_week_browse);
		tv_month_browse = (TextView) findViewById(R.id.tv_month_browse);
		
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
	}
	
	private void initData() {
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManage.goBack();
			}
		});
	}
	
	/**
	 * 请求服务器
	 */
	private void sendRequest() {
		RequestEntity req = new RequestEntity("PerformanceInfo", new IBusinessHandle() {
			@Override
			public void onSucceed(String businessType, boolean arg1, JSONObject res, Object session) {
				data = res.optJSONObject("a");
				setData();
			}
			
			@Override
			public void onErrorResult(String businessType, String errorCode, String errorMsg, Object session) {
				
			}
			
			@Override
			public void onCancel(String businessType, Object session) {
				
			}
		});
		
		// Same credential keys as the other pages here: "a" is the user id and "z" is the token.
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	/**
	 * 设置数据
	 */
	private void setData() {
		// Missing counts show as 0 through optInt. The "j" ratio times 100 is truncated by the int
		// cast, so 0.999 shows "99%", and a missing "j" is NaN, which casts to 0 and shows "0%".
		if (data != null) {
			// today sell
			tv_today_sell.setText(data.optInt("b") + "");
			// today count
			tv_today_count.setText(data.optInt("c") + "");
			// month count
			tv_month_count.setText(data.optInt("d") + "");
			// today browse
			tv_today_browse.setText(data.optInt("e") + "");
			// week browse
			tv_week_browse.setText(data.optInt("f") + "");
			// month browse
			tv_month_browse.setText(data.optInt("g") + "");
			// attention
			tv_attention.setText(data.optInt("h") + "");
			// order
			tv_order.setText((int) (data.optDouble("j") * 100) + "%");
			// grade
			tv_grade.setText(data.optInt("k") + "");
		}
	}
	
}
