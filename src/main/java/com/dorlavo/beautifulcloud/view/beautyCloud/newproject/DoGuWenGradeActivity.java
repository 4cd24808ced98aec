/*
 * Shows a 1–5 star rating screen with per-score counts and sends the picked score as a
 * "GuwenPinji" request. init reads the BeautySalonInfo page data, shows each entry of "grade_ja"
 * under its star and their total, and reads the id to send. Clicks go through onClick: star taps
 * call setSelect, which redraws the stars and stores the score, and the send button calls
 * requestSendData. The request's result comes back to onSucceed or onErrorResult, which show a
 * toast. pingfenNum starts at 1, so tapping send before any star sends a score of 1.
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

/***
 * 顾问评分
 */
public class DoGuWenGradeActivity extends TitleActivity {

	ImageView image1, image2, image3, image4, image5;
	TextView num1, num2, num3, num4, num5;
	TextView pingfen;
	Button send;
	/**
	 * Running total of every "grade_ja" entry, built in init's loop and shown in the "共…个评分"
	 * label.
	 */
	int sum = 0;
	/**
	 * Score to send, 1 to 5; only setSelect changes it, and requestSendData reads it.
	 */
	private int pingfenNum = 1;
	/**
	 * Filled in init from the "jigouid_s" key and sent as parameter "c".
	 */
	private String guwenid;
	private TextView title_content;

	@Override
	public void init() {
		// The same page-data bean supplies both the grade array and the id sent with the rating.
		MyBean iData = DataManage.LookupPageData(PageDataKey.BeautySalonInfo);
		JSONArray getArray = iData.getJSONArray("grade_ja");
		// This check only guards the log line; the loop further down checks for null again.
		if (getArray != null) {

			BaseLog.print("算数getArray" + getArray.toString());
		}
		guwenid = iData.getString("jigouid_s");

		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.activity_project_grade);
		title_left_btn = (ImageView) this.findViewById(R.id.title_left_btn);
		title_content = (TextView) this.findViewById(R.id.title_content);
		title_content.setText("顾问评分");

		send = (Button) findViewById(R.id.send);
		pingfen = (TextView) findViewById(R.id.num);
		num1 = (TextView) findViewById(R.id.num1);
		num2 = (TextView) findViewById(R.id.num2);
		num3 = (TextView) findViewById(R.id.num3);
		num4 = (TextView) findViewById(R.id.num4);
		num5 = (TextView) findViewById(R.id.num5);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		if (getArray != null) {

			// Every entry adds to sum, but only indices 0–4 get a label, so extra entries count in
			// the total without being shown. For [2,0,5,1,3] the labels read "(2)" to "(3)" and
			// the total is 11. optInt gives 0 for an entry that is not a number.
			for (int i = 0; i < getArray.length(); i++) {
				sum = sum + getArray.optInt(i);
				switch (i) {
				case 0:
					num1.setText("(" + getArray.optInt(0) + ")");
					break;
				case 1:
					num2.setText("(" + getArray.optInt(1) + ")");
					break;
				case 2:
					num3.setText("(" + getArray.optInt(2) + ")");
					break;
				case 3:
					num4.setText("(" + getArray.optInt(3) + ")");
					break;
				case 4:
					num5.setText("(" + getArray.optInt(4) + ")");
					break;

				default:
					break;
				}

			}

		}
		// With no array, sum stays 0 and the label reads "共0个评分".
		pingfen.setText("共" + sum + "个评分");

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
	 * For type n, stars 1..n get the full drawable and the rest get the half one. For example,
	 * type 3 fills stars 1–3, leaves 4–5 half, and sets pingfenNum to 3. Any other value changes
	 * neither the stars nor the score.
	 */
	private void setSelect(int type) {
		switch (type) {
		case 1:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_half);
			image3.setBackgroundResource(R.drawable.rate_star_small_half);
			image4.setBackgroundResource(R.drawable.rate_star_small_half);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			this.pingfenNum = 1;
			break;
		case 2:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_half);
			image4.setBackgroundResource(R.drawable.rate_star_small_half);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			this.pingfenNum = 2;
			break;
		case 3:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_on);
			image4.setBackgroundResource(R.drawable.rate_star_small_half);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			this.pingfenNum = 3;
			break;
		case 4:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_on);
			image4.setBackgroundResource(R.drawable.rate_star_small_on);
			image5.setBackgroundResource(R.drawable.rate_star_small_half);
			this.pingfenNum = 4;
			break;
		case 5:
			image1.setBackgroundResource(R.drawable.rate_star_small_on);
			image2.setBackgroundResource(R.drawable.rate_star_small_on);
			image3.setBackgroundResource(R.drawable.rate_star_small_on);
			image4.setBackgroundResource(R.drawable.rate_star_small_on);
			image5.setBackgroundResource(R.drawable.rate_star_small_on);
			this.pingfenNum = 5;
			break;

		default:
			break;
		}

	}

	@Override
	public void requestData() {

	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// Shown for any failed request, whatever its businessType.
		Toast.makeText(this, "评分失败", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Only a successful "GuwenPinji" request shows the success toast.
		if ("GuwenPinji".equals(businessType)) {
			Toast.makeText(this, "评分成功", Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 评分
	 */
	private void requestSendData() {
		BaseLog.print("requestData 56");
		// The entity is built with this activity, so the result is delivered to onSucceed or
		// onErrorResult above.
		RequestEntity entity = new RequestEntity("GuwenPinji", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		// Sends the score chosen at the moment of the tap; each tap on send starts a new request.
		bean.putInt("b", pingfenNum);
		bean.putString("c", guwenid);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	@Override
	public void onClick(View v) {
		// The super handler runs first, before this class's own cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.send:
			requestSendData();
			break;
		case R.id.image1:
			setSelect(1);
			break;
		case R.id.image2:
			setSelect(2);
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

		default:
			break;
		}

	}

}
