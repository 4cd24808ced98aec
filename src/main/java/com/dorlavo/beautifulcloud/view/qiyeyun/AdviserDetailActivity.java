/*
 * Shows one adviser's performance figures. sendRequest posts "ConsultantPerformanceDetail" with
 * the user id, the token and the "src_Id_i" value taken from selfData. On success it keeps the
 * response object "a" and fills the avatar and text views in setData. initView binds every view
 * before the request is sent, so the callback can write to them.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

/**
 * 企业云 ->->首页 ->美容顾问 -> 业绩明细
 * 
 */
public class AdviserDetailActivity extends BaseActivity {
	
	private Resources res;
	/**
	 * Null until the request succeeds; setData does nothing while it is null.
	 */
	private JSONObject data;
	private TextView tv_today_sell, tv_today_count, tv_month_count, tv_today_browse, tv_week_browse, tv_month_browse, tv_attention, tv_order;
	private TextView tv_adviser_grade, tv_name;
	private ImageView iv_image;
	private TextView tv_open_card;
	private TextView tv_sleep_card;
	
	ListImgPool listImgPool = new ListImgPool();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviser_details);
		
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
		tv_adviser_grade = (TextView) findViewById(R.id.tv_adviser_grade);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_open_card = (TextView) findViewById(R.id.tv_open_card);
		tv_sleep_card = (TextView) findViewById(R.id.tv_sleep_card);
		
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
		RequestEntity req = new RequestEntity("ConsultantPerformanceDetail", new IBusinessHandle() {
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
		
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		
		// AdviserActivity and BusinessActivity put this key into the PerformanceDetail page data
		// before they navigate.
		String id = selfData.getString("src_Id_i");
		
		// The adviser's id goes under "b", alongside the caller's credentials under "a" and "z".
		params.put("b", id);
		
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	/**
	 * 设置数据
	 */
	private void setData() {
		// optInt gives 0 for any missing count. The "k" ratio is multiplied by 100 and then
		// truncated by the int cast, so 0.456 gives 45.6 and then "45%". A missing "k" makes
		// optDouble return NaN, which casts to 0 and shows "0%".
		if (data != null) {
			// The placeholder is set first so the view shows it until, or unless, the downloaded
			// image replaces it.
			iv_image.setBackgroundResource(R.drawable.tongyong_photo);
			// Only one image is shown on this page, so position 0 serves as its slot.
			listImgPool.loadImage4BG(data.optString("b"), iv_image, 0);
			// name
			tv_name.setText(data.optString("c") + "");
			// adviser grade
			tv_adviser_grade.setText(data.optString("m") + "");
			// today sell
			tv_today_sell.setText(data.optInt("d") + "");
			// today count
			tv_today_count.setText(data.optInt("e") + "");
			// month count
			tv_month_count.setText(data.optInt("f") + "");
			// today browse
			tv_today_browse.setText(data.optInt("g") + "");
			// week browse
			tv_week_browse.setText(data.optInt("h") + "");
			// month browse
			tv_month_browse.setText(data.optInt("i") + "");
			// attention
			tv_attention.setText(data.optInt("j") + "");
			// order
			tv_order.setText((int) (data.optDouble("k") * 100) + "%");
			// open card
			tv_open_card.setText(data.optInt("l") + "");
			// sleep card
			tv_sleep_card.setText(data.optInt("n") + "");
		}
	}
	
}
