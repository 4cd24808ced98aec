/*
 * Member management home screen. It requests the "MemberDynamic" summary for the current business
 * user and fills seven counters from it, covering today's sales, counts and browsing over several
 * periods, and new members this month. Three rows open more detailed report pages through
 * PageManage. onCreate binds the views, sets up the back button, then sends the request, so the
 * callback's setData always finds its TextViews already bound.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

/**
 * 类描述：会员管理 主页
 */
public class MemberDynamicActivity extends BaseActivity {
	
	private JSONObject data;
	
	private TextView tv_today_sell;
	private TextView tv_today_count;
	private TextView tv_month_count;
	private TextView tv_today_browse;
	private TextView tv_week_browse;
	private TextView tv_month_browse;
	private TextView tv_month_new_add;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_dynamic);
		initView();
		initData();
		sendRequest();
	}
	
	private void initView(){
		tv_today_sell = (TextView)findViewById(R.id.tv_today_sell);
		tv_today_count = (TextView)findViewById(R.id.tv_today_count);
		tv_month_count = (TextView)findViewById(R.id.tv_month_count);
		tv_today_browse = (TextView)findViewById(R.id.tv_today_browse);
		tv_week_browse = (TextView)findViewById(R.id.tv_week_browse);
		tv_month_browse = (TextView)findViewById(R.id.tv_month_browse);
		tv_month_new_add = (TextView)findViewById(R.id.tv_month_new_add);
		
		// This activity is the click listener for the three report rows, and onClick below routes
		// each row to its page.
		findViewById(R.id.rel_member_project).setOnClickListener(this);
		findViewById(R.id.rel_member_expense).setOnClickListener(this);
		findViewById(R.id.rel_member_average).setOnClickListener(this);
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
		RequestEntity req = new RequestEntity("MemberDynamic", new IBusinessHandle() {
			
			@Override
			public void onSucceed(String businessType, boolean flag, JSONObject res, Object session) {
				// Only the "a" object of the response is kept. If it is missing, setData leaves
				// the counters as the layout defined them.
				data = res.optJSONObject("a");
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
		// The request is authenticated with the business user id under "a" and the token under
		// "z".
		myBean.put("a", LocalBusiness.getBusinessUserId());
		myBean.put("z", LocalBusiness.getBusinessUserToken());
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	private void setData(){
		if (data != null) {
			// optInt turns missing or non-numeric fields into 0, so an incomplete summary shows
			// zeros and not blanks.
			tv_today_sell.setText(data.optInt("b") + "");
			tv_today_count.setText(data.optInt("c") + "");
			tv_month_count.setText(data.optInt("d") + "");
			tv_today_browse.setText(data.optInt("e") + "");
			tv_week_browse.setText(data.optInt("f") + "");
			tv_month_browse.setText(data.optInt("g") + "");
			tv_month_new_add.setText(data.optInt("h") + "");
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its clicks first. Ids other than the three report rows fall
		// through the switch and do nothing more here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rel_member_project:
			// toPageUnfinishSelf opens the target page and keeps this screen on the back stack, so
			// goBack returns here.
			PageManage.toPageUnfinishSelf(PageDataKey.LiaochenXuyue);
			break;
			
		case R.id.rel_member_expense:
			PageManage.toPageUnfinishSelf(PageDataKey.ConsumeRedianProject);
			break;
			
		case R.id.rel_member_average:
			PageManage.toPageUnfinishSelf(PageDataKey.EveryConsumeChange);
			break;
		}
	}

}
