/*
 * Shows the result page after an order is placed, driven by the "data" object in this page's
 * selfData. init reads hasmeirongka to decide whether the center block and the tx_pay link are
 * visible, and keeps alipaynumber for later. onClick routes the title buttons to the main page or
 * back, tx_pay to the order consultant page carrying that number, and tx_checkout to the order
 * list with order_type 1.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONObject;

public class DoOrderSuccessActivity extends TitleActivity{
	
	TextView tx_success;
	RelativeLayout layout_center;
	TextView tx_dingdanhao;
	TextView tx_dingdanjine;
	TextView tx_peisongfangshi;
	TextView tx_time;
	TextView tx_pay;
	TextView tx_checkout;
	String alipaynumber_s;
	/**
	 * Taken from the "data" entry of selfData. When it is null, init changes no visibility and
	 * alipaynumber_s stays null.
	 */
	private JSONObject getData;
	@Override
	public void init() {
		getData = selfData.getJSONObject("data");
		setContentView(R.layout.activity_ordersuccess);
		title_left_btn = (ImageView)findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView)findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView)findViewById(R.id.tongyong_topbar_line_right);
		tx_success = (TextView)findViewById(R.id.tx_success);
		tx_dingdanhao = (TextView)findViewById(R.id.tx_dingdanhao);
		tx_dingdanjine = (TextView)findViewById(R.id.tx_dingdanjine);
		tx_peisongfangshi = (TextView)findViewById(R.id.tx_peisongfangshi);
		tx_time = (TextView)findViewById(R.id.tx_time);
		tx_pay = (TextView)findViewById(R.id.tx_pay);
		tx_checkout = (TextView)findViewById(R.id.tx_checkout);
		layout_center = (RelativeLayout) findViewById(R.id.layoutcenter);
		if(getData != null){
			int hasmeirongka = getData.optInt("hasmeirongka");
			alipaynumber_s = getData.optString("alipaynumber");
			// A hasmeirongka of 0, which optInt also returns when the key is missing, hides both
			// the center block and tx_pay; any other value shows them, so tx_pay can be clicked
			// only in that case.
			if(hasmeirongka == 0 ){
				layout_center.setVisibility(View.GONE);
				tx_pay.setVisibility(View.GONE);
			}else{
				layout_center.setVisibility(View.VISIBLE);
				tx_pay.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_right_btn:
			PageManage.toPage(PageDataKey.main);
			break;
		case R.id.title_left_btn://返回
			PageManage.goBack();
			break;
		case R.id.tx_pay:
			MyBean data = DataManage.LookupPageData(PageDataKey.orderConsultant);
			// The alipaynumber read in init is passed on as the consultant page's ordernumber.
			data.putString("ordernumber", alipaynumber_s);
			PageManage.toPage(PageDataKey.orderConsultant);
		
			break;
		case R.id.tx_checkout:
			MyBean orderData = DataManage.LookupPageData(PageDataKey.myorder);
			// The order list is opened through its page data with order_type set to 1, replacing
			// any earlier value under that key.
			orderData.put("order_type", 1);
			PageManage.toPage(PageDataKey.myorder);
			break;
		}
	}
	
	@Override
	public void requestData() {
				
	}
	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		title_right_btn.setOnClickListener(this);
		tx_pay.setOnClickListener(this);
		tx_checkout.setOnClickListener(this);
	}
	
}
