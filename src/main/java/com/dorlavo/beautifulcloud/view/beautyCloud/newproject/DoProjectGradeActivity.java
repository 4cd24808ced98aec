/*
 * Shows the per-grade counts of a salon and lets the user pick a 1-to-5 star score and submit it.
 * init reads the count array "grade_ja" and the salon id "jigouid_s", which the detail page puts
 * under PageDataKey.BeautySalonInfo before opening this page, and writes the counts and their
 * total into the labels. Taps on the five star images go through setSelect, which redraws the
 * stars and records the score in pingfenNum; the send button posts that score, and onSucceed or
 * onErrorResult report the result with a toast.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoProjectGradeActivity extends TitleActivity {
	ImageView image1,image2,image3,image4,image5;
	TextView num1,num2,num3,num4,num5,pingfen;
	/**
	 * Running total of all grade counts, built up once in init.
	 */
	int sum=0;
	Button send;
	private String jisouid;
	@Override
	public void init() {
		MyBean iData = DataManage
				.LookupPageData(PageDataKey.BeautySalonInfo);
		// A missing key would leave getArray null and the toString call below would fail, so the
		// opener must always store an array here.
		JSONArray getArray=iData.getJSONArray("grade_ja");
		BaseLog.print("算数getArray"+getArray.toString());
		jisouid=iData.getString("jigouid_s");
		setContentView(R.layout.activity_project_grade);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		send=(Button)findViewById(R.id.send);
		 pingfen = (TextView) findViewById(R.id.num);
		 num1 = (TextView) findViewById(R.id.num1);
		 num2 = (TextView) findViewById(R.id.num2);
		 num3 = (TextView) findViewById(R.id.num3);
		 num4 = (TextView) findViewById(R.id.num4);
		 num5 = (TextView) findViewById(R.id.num5);
		 image1=(ImageView)findViewById(R.id.image1);
		 image2=(ImageView)findViewById(R.id.image2);
		 image3=(ImageView)findViewById(R.id.image3);
		 image4=(ImageView)findViewById(R.id.image4);
		 image5=(ImageView)findViewById(R.id.image5);
		// Example: [3, 0, 1, 2, 4] sets num1 to "(3)" through num5 to "(4)" and sum to 10; entries
		// past index 4 still add to sum but get no label.
		for(int i=0;i<getArray.length();i++){
			sum+=getArray.optInt(i);
			switch(i){
			case 0:
				num1.setText("("+getArray.optInt(0)+")");
				break;
			case 1:
				num2.setText("("+getArray.optInt(1)+")");
				break;
			case 2:
				num3.setText("("+getArray.optInt(2)+")");
				break;
			case 3:
				num4.setText("("+getArray.optInt(3)+")");
				break;
			case 4:
				num5.setText("("+getArray.optInt(4)+")");
				break;
				default:break;
			}
		}
		pingfen.setText("共"+sum+"个评分");
	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		send.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		image5.setOnClickListener(this);
	}
	
	/**
	 * Score sent when the user taps send without picking a star.
	 */
	private int pingfenNum=1;
	/**
	 * For n from 1 to 5 the first n stars are drawn on and the rest half, and pingfenNum becomes
	 * n; any other value changes nothing.
	 */
	private void setSelect(int type){
		switch (type) {
		case 1:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_half);
			image3.setBackgroundResource(R.drawable.rate_star_small_half);
			image4.setBackgroundResource(R.drawable.rate_star_small_half);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			pingfenNum=1;
			break;
		case 2:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_half);
			image4.setBackgroundResource(R.drawable.rate_star_small_half);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			pingfenNum=2;
			break;
		case 3:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_on);
			image4.setBackgroundResource(R.drawable.rate_star_small_half);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			pingfenNum=3;
			break;
		case 4:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_on);
			image4.setBackgroundResource(R.drawable.rate_star_small_on);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			pingfenNum=4;
			break;
		case 5:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_on);
			image4.setBackgroundResource(R.drawable.rate_star_small_on);
			image5.setBackgroundResource(R.drawable.rate_star_small_on);
			pingfenNum=5;
			break;
		default:break;
		}
	}
	@Override
	public void requestData() {
	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	/**
	 * Uses the same "AddAttention" business type as the follow request on the detail page, but
	 * with d = 1 and the chosen score in c.
	 */
	private void requestSendData() {
		BaseLog.print("requestData 56");
		RequestEntity entity = new RequestEntity("AddAttention", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", jisouid);
		bean.putInt("c", pingfenNum);
		bean.putInt("d", 1);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.image1:
			setSelect(1);
			break;
		case R.id.image3:
			setSelect(3);
			break;
		case R.id.image4:
			setSelect(4);
			break;
		case R.id.image5:
			setSelect(5);
			break;
		case R.id.send:
			requestSendData();
			break;
		case R.id.image2:
			setSelect(2);
			break;
		default:break;
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		 Toast.makeText(DoProjectGradeActivity.this, "评分失败",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// The toast appears only for the "AddAttention" type, the one requestSendData sends.
		if ("AddAttention".equals(businessType)) {
			 Toast.makeText(DoProjectGradeActivity.this, "评分成功",Toast.LENGTH_SHORT).show();
		}
	}

}
