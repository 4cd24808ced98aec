/*
 * Shows the stored details of one member, fetched by the "SleepMemberInfo" request using the id
 * from the page's selfData. onCreate binds the views, wires the back button and the
 * rel_member_sleep_formerly area, then sends the request with the user id, token and member id. On
 * success the "a" object becomes data and setData fills the text views. Tapping the area opens
 * FormerlyProject with the member id and name, but only once data has loaded.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

public class MemberSleepDetailActivity extends BaseActivity{

	private TextView tv_member_zoetic_count;
	private TextView tv_member_zoetic_name;
	private TextView tv_member_zoetic_age;
	private TextView tv_member_zoetic_phone;
	private TextView tv_member_zoetic_start_time;
	private TextView tv_member_zoetic_residue_num;
	private TextView tv_member_zoetic_next_time;
	private TextView tv_member_zoetic_remark;
	
	/**
	 * Kept as a field because onClick forwards it to FormerlyProject after the request completes.
	 */
	private String id;
	private JSONObject data;
	private Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_member_sleep_detail);
		res = this.getResources();
		initView();
		initData();
		sendRequest();
	}

	private void initView(){
		tv_member_zoetic_count = (TextView)findViewById(R.id.tv_member_zoetic_count);
		tv_member_zoetic_name = (TextView)findViewById(R.id.tv_member_zoetic_name);
		tv_member_zoetic_age = (TextView)findViewById(R.id.tv_member_zoetic_age);
		tv_member_zoetic_phone = (TextView)findViewById(R.id.tv_member_zoetic_phone);
		tv_member_zoetic_start_time = (TextView)findViewById(R.id.tv_member_zoetic_start_time);
		tv_member_zoetic_residue_num = (TextView)findViewById(R.id.tv_member_zoetic_residue_num);
		tv_member_zoetic_next_time = (TextView)findViewById(R.id.tv_member_zoetic_next_time);
		tv_member_zoetic_remark = (TextView)findViewById(R.id.tv_member_zoetic_remark);
		// This area is the only view that reaches onClick; the back button has its own listener.
		findViewById(R.id.rel_member_sleep_formerly).setOnClickListener(this);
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
		RequestEntity req = new RequestEntity("SleepMemberInfo", new IBusinessHandle() {
			
			@Override
			public void onSucceed(String businessType, boolean isCache, JSONObject res, Object session) {
				// If "a" is missing, data stays null, so setData shows nothing and onClick does
				// nothing.
				data = res.optJSONObject("a");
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
		// The member id comes from this page's selfData and is stored in the field before the
		// emptiness check.
		id = selfData.getString("id");
		params.put("b", id);
		// With a null or empty id no request is sent, data stays null, and the screen keeps its
		// layout defaults.
		if(id == null || id.length() == 0){
			return;
		}
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Taps that arrive before a successful response are ignored, because there is no name to
		// pass yet.
		if(data != null){
			MyBean params = DataManage.LookupPageData(PageDataKey.FormerlyProject);
			params.put("id", id);
			// The name comes from "c", the same key shown in the name view.
			params.put("name", data.optString("c"));
            PageManage.toPageUnfinishSelf(PageDataKey.FormerlyProject);
		}
	}
	
	private void setData(){
		if(data != null){
			// optString yields an empty string for any missing key, so an absent field blanks its
			// view instead of failing.
			tv_member_zoetic_count.setText(data.optString("b"));
			tv_member_zoetic_name.setText(data.optString("c"));
			tv_member_zoetic_age.setText(data.optString("d"));
			tv_member_zoetic_phone.setText(data.optString("e"));
			tv_member_zoetic_start_time.setText(data.optString("g"));
			tv_member_zoetic_residue_num.setText(data.optString("i"));
			tv_member_zoetic_next_time.setText(data.optString("j"));
			tv_member_zoetic_remark.setText(data.optString("k"));
		}
	}

}
