/*
 * Fetches per-member consumption change data for the current business user and builds one row per
 * entry, each showing a period label, an amount and a trend. onCreate binds the container and back
 * button before sending the request. The success callback stores the response and rebuilds the
 * rows. The error and cancel callbacks are empty, so the list stays as it was.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：会员 会员人均消费变化
 */
public class MemberAverageActivity extends BaseActivity {
	
	private LinearLayout lin_content;
	
	private JSONObject response;
	private JSONArray infoData;
	
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_average);
		res = getResources();
		initView();
		initData();
		sendRequest();
	}
	
	private void initView(){
		lin_content = (LinearLayout)findViewById(R.id.lin_content);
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
		// Request parameters are the business user id under "a" and the token under "z". The rows
		// come from the response array "a".
		RequestEntity req = new RequestEntity("PerConsumeChange", new IBusinessHandle() {
			
			@Override
			public void onSucceed(String businessType, boolean flag, JSONObject res, Object session) {
				response = res;
				infoData = res.optJSONArray("a");
				setData();
			}
			
			@Override
			public void onErrorResult(String businessType, String errorCode, String errorMessage, Object session) {
			}
			
			@Override
			public void onCancel(String businessType, Object session) {
			}
		});
		MyBean myBean = req.getRequestParam();
		myBean.put("a", LocalBusiness.getBusinessUserId());
		myBean.put("z", LocalBusiness.getBusinessUserToken());
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	private void setData(){
		// A response without an "a" array leaves the current rows untouched.
		if (infoData != null) {
			createItem();
		}
	}
	
	private void createItem(){
		int len = infoData.length();
		JSONObject item;
		View view;
		TextView tv_time;
		TextView tv_num;
		TextView tv_tendency;
		String title;
		String tendency;
		// Clearing first means a repeated response replaces the rows instead of adding to them.
		lin_content.removeAllViews();
		for (int i = 0; i < len; i++) {
			item = infoData.optJSONObject(i);
			view = LayoutInflater.from(this).inflate(R.layout.item_member_average, null);
			tv_time = (TextView)view.findViewById(R.id.tv_time);
			tv_num = (TextView)view.findViewById(R.id.tv_num);
			tv_tendency = (TextView)view.findViewById(R.id.tv_tendency);
			title = item.optString("b") + "：";
			// The colon is counted, so a 7-character label (8 with the colon) keeps its default
			// width while an 8-character label (9 with it) is widened to 120 dp scaled by density.
			if (title.length() > 8) {
				tv_time.setWidth((int)(120 * Util.getDensity(this)));
			}
			tv_time.setText(title);
			tv_num.setText(item.optString("c"));
			int up = item.optInt("d");
			tendency = res.getString(R.string.iv_level);
			// Field "d" picks the trend string: 0 is up, 1 is level, 2 is the next string. Any
			// other value, including a missing field read as 0 by optInt, falls back to the
			// default set just above; a missing field therefore shows up.
			switch (up) {
			case 0:
				tendency = res.getString(R.string.iv_up);
				break;
			case 1:
				tendency = res.getString(R.string.iv_level);
				break;
			case 2:
				tendency = res.getString(R.string.iv_next);
				break;
			}
			tv_tendency.setText(tendency);
			lin_content.addView(view);
		}
	}

}
