/*
 * Splash screen: records the screen density, initialises the smiley parser, starts the CityList
 * request, then plays two scale animations back to back on the start image. When the second
 * animation ends it opens MainActivity on first use, SelectedCityActivity when no city is saved,
 * and MainActivity otherwise, finishing itself in each case. The CityList reply goes to its own
 * handler and, when a city name is already saved, stores the matching city id.
 */
package com.dorlavo.beautifulcloud.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.SelectedCityActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	private Animation animation1;
	private Animation animation2;
	private ImageView iv_qidong;

	/**
	 * Public static; it holds 0 until a LoadingActivity's onCreate has run.
	 */
	public static float density = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density; // 屏幕密度
		SmileyParser.init(getBaseContext(), metric); // 初始化表情控件

		requestAreaList();
		iv_qidong = (ImageView) findViewById(R.id.iv_qidong);

		animation1 = AnimationUtils.loadAnimation(this, R.anim.start_scale1);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.start_scale2);
		iv_qidong.setAnimation(animation1);

		// Chains the animations: the end of the first starts the second on the same view, and only
		// the end of the second triggers navigation.
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_qidong.startAnimation(animation2);
			}
		});
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (Util.isFirstUse(LoadingActivity.this)) {
					startActivity(new Intent(LoadingActivity.this,
							MainActivity.class));
					finish();
				} else {
					// Not first use: a saved city that is empty or only whitespace sends the user
					// to pick a city before the main page.
					if (Util.getCity(LoadingActivity.this).trim().equals("")) {
						startActivity(new Intent(LoadingActivity.this,
								SelectedCityActivity.class));
						finish();
					} else {
						startActivity(new Intent(LoadingActivity.this,
								MainActivity.class));
						finish();
					}
				}
			}
		});

	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);

	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/* 城市列表信息 */
	private void requestAreaList() {
		// Uses an anonymous handler rather than this activity, so the reply reaches only
		// editCityId; errors and cancellation are ignored.
		RequestEntity entity = new RequestEntity("CityList",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String businessType,
							boolean isCache3, JSONObject response,
							Object session) {
						// optJSONArray yields null when the a array is missing, which editCityId
						// treats as nothing to do.
						JSONArray citys = response.optJSONArray("a");
						editCityId(citys);
					}

					@Override
					public void onErrorResult(String businessType,
							String errorCode, String errorInfo, Object session) {
					}

					@Override
					public void onCancel(String businessType, Object session) {

					}

				});
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	/** 城市id保存在本地 */
	private void editCityId(JSONArray citys) {
		// There is nothing to match without both a saved city name and a city array.
		if (TextUtils.isEmpty(Util.getCity(LoadingActivity.this)) || citys==null)
			return;
		String city = Util.getCity(LoadingActivity.this);
		// 遍历 与已保存的城市名比较；相同就保存id
		for (int i = 0; i < citys.length(); i++) {
			if (citys.optJSONObject(i).optString("c").equals(city)) {
				Util.editCityId(LoadingActivity.this, citys.optJSONObject(i)
						.optString("b"));
			}
		}
	}
}
