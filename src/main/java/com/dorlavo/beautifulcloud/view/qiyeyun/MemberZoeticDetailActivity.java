/*
 * Shows the stored details of one member, fetched by the "ActiveMemberInfo" request using the id
 * from the page's selfData. onCreate binds the text views, wires the back button and sends the
 * request with the user id, token and member id. On success the "a" object becomes data. setData
 * then fills ten views, appends a string resource to the remaining count and trims the next time
 * to its part before the first space. Error and cancel callbacks are empty, so failed loads leave
 * the layout defaults.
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

public class MemberZoeticDetailActivity extends BaseActivity{

	private TextView tv_member_zoetic_count;
	private TextView tv_member_zoetic_name;
	private TextView tv_member_zoetic_age;
	private TextView tv_member_zoetic_phone;
	private TextView tv_member_zoetic_consume;
	private TextView tv_member_zoetic_start_time;
	private TextView tv_member_zoetic_residue_time;
	private TextView tv_member_zoetic_residue_num;
	private TextView tv_member_zoetic_next_time;
	private TextView tv_member_zoetic_remark;
	
	private JSONObject data;
	/**
	 * Cached in onCreate and used by setData to append the tv_frequency string.
	 */
	private Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_member_zoetic_detail);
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
		tv_member_zoetic_consume = (TextView)findViewById(R.id.tv_member_zoetic_consume);
		tv_member_zoetic_start_time = (TextView)findViewById(R.id.tv_member_zoetic_start_time);
		tv_member_zoetic_residue_time = (TextView)findViewById(R.id.tv_member_zoetic_residue_time);
		tv_member_zoetic_residue_num = (TextView)findViewById(R.id.tv_member_zoetic_residue_num);
		tv_member_zoetic_next_time = (TextView)findViewById(R.id.tv_member_zoetic_next_time);
		tv_member_zoetic_remark = (TextView)findViewById(R.id.tv_member_zoetic_remark);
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
		RequestEntity req = new RequestEntity("ActiveMemberInfo", new IBusinessHandle() {
			
			@Override
			public void onSucceed(String businessType, boolean isCache, JSONObject res, Object session) {
				// A missing "a" leaves data null, and setData then changes nothing.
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
		String id = selfData.getString("id");
		params.put("b", id);
		// A null or empty id sends no request, so the views keep their layout defaults.
		if(id == null || id.length() == 0){
			return;
		}
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	private void setData(){
		if(data != null){
			tv_member_zoetic_count.setText(data.optString("b"));
			tv_member_zoetic_name.setText(data.optString("c"));
			tv_member_zoetic_age.setText(data.optString("d"));
			tv_member_zoetic_phone.setText(data.optString("e"));
			tv_member_zoetic_consume.setText(data.optString("f"));
			tv_member_zoetic_start_time.setText(data.optString("g"));
			tv_member_zoetic_residue_time.setText(data.optString("h"));
			// The tv_frequency resource is appended right after the raw "i" text, with no
			// separator added.
			tv_member_zoetic_residue_num.setText(data.optString("i") + res.getString(R.string.tv_frequency));
			// keep only the date part of the next visit time
			String next_time = data.optString("j");
			// indexOf returns -1 when there is no space, so a value like "A" is shown whole, and
			// "A B" becomes "A". An empty or missing "j" stays empty.
			int len = next_time.indexOf(" ");
			if(len > -1){
				next_time = next_time.substring(0, len);
			}
			tv_member_zoetic_next_time.setText(next_time);
			tv_member_zoetic_remark.setText(data.optString("k"));
		}
	}

}
