/*
 * Shows one coupon's details and lets the user claim it. onCreate reads a ticket id from page data
 * under "ticketid_s", the key BeautifulGiftActivity writes before opening the coupon page, and
 * sends a "YouHuiGiftDetail" request. That reply and the "GetYouHuiTicket" claim reply both arrive
 * in the shared onSucceed, which branches on the business type. The detail branch fills the text
 * views, replaces ticketid with the server's value and starts the image load.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

public class BeautifulDisCouponActivity extends BaseActivity{
	private ImageView  layout_image;
	TextView tx_name,tx_time_time,tx_context,title_right_txt;
	ImageView tongyong_topbar_line_right;
	private String imageUrl = "";
	/**
	 * Holds the id from page data at first, then the id echoed by the detail reply; requestTicket
	 * sends whichever value is current.
	 */
	String ticketid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_discoupon);
		tx_name = (TextView) findViewById(R.id.tx_name);
		tx_time_time = (TextView) findViewById(R.id.tx_time_time);
		tx_context = (TextView)findViewById(R.id.tx_context);

		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		tongyong_topbar_line_right = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		// Must run after the title views are looked up, because it attaches the claim click
		// listener to title_right_txt.
		initData();
		ticketid = selfData.getString("ticketid_s");
		requestData(ticketid);
	}

	private void requestData(String ticketid_s) {
		BaseModel request = new BaseModel(this, "YouHuiGiftDetail");
		request.putReqParam("ticketid", ticketid_s);
		request.putReqParam("token", LocalBusiness.getUserToken());
		request.putReqParam("userid", LocalBusiness.getUserId());
		request.requestData();
	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		Log.e("fan", "优惠券详情"+response);
		if(businessType.equals("YouHuiGiftDetail")){
			JSONObject item = response.optJSONObject("ticket");
			// imageUrl has to be set here before initView runs, since initView passes it straight
			// to the image loader.
			imageUrl = item.optString("ticketurl");
			tx_name.setText(item.optString("ticketname"));
			tx_time_time.setText(item.optString("ticketdate"));
			tx_context.setText(item.optString("ticketinfo"));
			ticketid = item.optString("ticketid");
			//1代表已经领取
			int isget = item.optInt("isget");
			// An isget of 0 leaves the label's text as the layout set it. Any other value relabels
			// it as claimed and gives the divider 25px of right padding, the same change a
			// successful claim makes below.
			if(isget==0){
				title_right_txt.setVisibility(View.VISIBLE);
				tongyong_topbar_line_right.setVisibility(View.VISIBLE);
			}else{
				title_right_txt.setVisibility(View.VISIBLE);
				title_right_txt.setText("已领取");
				tongyong_topbar_line_right.setVisibility(View.VISIBLE);
				tongyong_topbar_line_right.setPadding(0, 0, 25, 0);
			}
			initView();
		}else if("GetYouHuiTicket".equals(businessType)){
			// The claim reply uses "response" 0 for success; any other value shows the server's
			// "failmsg" as a toast.
			int result = response.optInt("response");
			//领取成功
			if(result==0){
				Util.myToast(this, "领取成功");
				title_right_txt.setText("已领取");
				tongyong_topbar_line_right.setPadding(0, 0, 25, 0);
			}else{
				String falseMes = response.optString("failmsg");
				Util.myToast(this, falseMes);
			}
			
		}
	}

	private void initView() {
		layout_image = (ImageView) findViewById(R.id.layout_image);
		// Only the success callback is handled, so after a failed load the image view keeps what
		// the layout gave it. Wrapping the bitmap in a BitmapDrawable with the activity's
		// resources sizes it for this screen's density.
		ImageLoadQueueManage.getInstance().loadBitmap(imageUrl, new ImageLoadQueueManage.loadListener() {
			@Override
			public void onLoadSuccee(String imageUrl, Bitmap resultBitmap) {
				BitmapDrawable bd= new BitmapDrawable(BeautifulDisCouponActivity.this.getResources(), resultBitmap);
		     	layout_image.setImageDrawable(bd);
            }
          });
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

		title_right_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//领取优惠券
				Log.e("fan","领取优惠券");
				requestTicket();
			}
		});
	}

	/**
	 * Sends the claim with the current ticketid plus the logged-in user's id and token; the result
	 * comes back to onSucceed under "GetYouHuiTicket".
	 */
	private void requestTicket() {
		BaseModel model = new BaseModel(this, "GetYouHuiTicket");
		model.putReqParam("ticketid", ticketid);
		model.putReqParam("userid", LocalBusiness.getUserId());
		model.putReqParam("token", LocalBusiness.getUserToken());
		model.requestData();
	}
}
