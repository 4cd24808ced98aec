/*
 * Home page for a business: three rows open the details, adviser performance and member service
 * pages. onClick routes each row by id. The adviser row depends on
 * LocalBusiness.getBusinessType(): type 2 opens PerformanceDetail for the current user's own id,
 * and any other type opens GuwenPerformance.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.os.Bundle;
import android.view.View;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 企业云->线下企业->企业主页
 * 
 */
public class BusinessActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_home);
		
		initView();
		initData();
		
	}
	
	private void initView() {
		// All three rows share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.rel_bussniess_detail).setOnClickListener(this);
		findViewById(R.id.rel_adviser).setOnClickListener(this);
		findViewById(R.id.rel_member_service).setOnClickListener(this);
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
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first, so anything it handles itself still runs before the
		// routing below.
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.rel_bussniess_detail :
				// 企业详情
				PageManage.toPage(PageDataKey.BaseInfo);
				break;
			// Type 2 uses the caller's own id instead of a picked adviser's.
			case R.id.rel_adviser :
				// 顾问业绩
				if (LocalBusiness.getBusinessType() == 2) {
					// 美容顾问端的顾问业绩
					MyBean next = DataManage.LookupPageData(PageDataKey.PerformanceDetail);
					// This is the same key AdviserActivity sets from a tapped row, so the detail
					// page loads this user's figures.
					next.put("src_Id_i", LocalBusiness.getBusinessUserId());
					PageManage.toPageUnfinishSelf(PageDataKey.PerformanceDetail);
				} else {
					// 老板端的顾问业绩
					PageManage.toPage(PageDataKey.GuwenPerformance);
				}
				break;
			case R.id.rel_member_service :
				// 会员服务
				PageManage.toPage(PageDataKey.MemberDynamic);
				break;
			default :
				break;
		}
	}
	
}
