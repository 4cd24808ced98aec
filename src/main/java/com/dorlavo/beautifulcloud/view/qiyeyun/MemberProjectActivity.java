/*
 * Shows two figures for the logged-in business user: a whole-number count and a percentage.
 * onCreate binds the text views, wires the back button and then sends one "LiaochengEndRenew"
 * request carrying the user id and token. On success the whole response becomes data and setData
 * writes it into the views. The error and cancel callbacks are empty, so on failure the views keep
 * whatever the layout shows.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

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

public class MemberProjectActivity extends BaseActivity{

	private TextView tv_today_count;
	private TextView tv_conver;
	private TextView tv_explain;
	private JSONObject data;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_member_project);
		initView();
		initData();
		sendRequest();
	}

	private void initView(){
		tv_today_count = (TextView)findViewById(R.id.tv_today_count);
		tv_conver = (TextView)findViewById(R.id.tv_conver);
	}
	
	private void initData(){
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManage.goBack();
			}
		});
	}
	
	private void sendRequest(){
		RequestEntity req = new RequestEntity("LiaochengEndRenew", new IBusinessHandle() {
			
			@Override
			public void onSucceed(String businessType, boolean isCache, JSONObject res, Object session) {
				// The response is kept in a field because setData takes no arguments and reads it
				// from there.
				data = res;
				setData();
			}
			
			@Override
			public void onErrorResult(String businessType, String code, String message, Object session) {
				
			}
			
			@Override
			public void onCancel(String businessType, Object session) {
				
			}
		});
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	private void setData(){
		if(data != null){
			// optInt yields 0 when "a" is missing or not numeric, so a bad response shows "0"
			// rather than throwing.
			tv_today_count.setText(data.optInt("a") + "");
			// The ratio is scaled and truncated, not rounded: 0.456 becomes 45.6, then 45, then
			// "45%". A missing "b" gives NaN from optDouble, and the int cast turns that into 0,
			// so it shows "0%".
			tv_conver.setText((int)(data.optDouble("b") * 100) + "%");
		}
	}

}
