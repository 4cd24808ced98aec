/*
 * Builds the skin-condition section of the beauty-tracking screen: a list of records plus a button
 * for choosing a date range and reloading the list for it. The constructor inflates the layout and
 * binds the initial array, and showBeautyTrackSkinStatusView hands that view to the caller. The
 * reset button opens a range dialog whose start and end buttons each open a date-picker dialog.
 * Confirming the range sends a request, and a successful reply replaces skinStatusArray and
 * rebuilds the adapter. Each picker resets and writes the shared changeTime field.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyTrackActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美丽跟踪中肤质的View
 * */
public class BeautyTrackSkinStatusView {

	/**
	 * The activity serves as the context for inflation and dialogs and, in the range dialog's OK
	 * handler, as the IBusinessHandle that receives request results.
	 */
	private BeautyTrackActivity mContext;
	private JSONArray skinStatusArray;
	/**
	 * Sent as parameter "d" with every time-range request.
	 */
	private int skinStatusType;
	private BeautyTrackSkinSatausAdapter beautyTrackSkinSatausAdapter;
	private AlertDialog timeResetDialog;
	private AlertDialog timeSelectDialog;
	private View beautyTrackSkinStatusView;
	/**
	 * Date text that the picker's OK button writes into its target button; set to today when a
	 * picker opens and updated on each date change.
	 */
	private String changeTime = "";

	public BeautyTrackSkinStatusView(BeautyTrackActivity context,
			JSONArray skinStatusArray, int skinStatusType) {
		mContext = context;
		this.skinStatusArray = skinStatusArray;
		this.skinStatusType = skinStatusType;
		initView();
	}

	private void initView() {
		beautyTrackSkinStatusView = LayoutInflater.from(mContext).inflate(
				R.layout.view_skin_status, null);
		ListView list = (ListView) beautyTrackSkinStatusView
				.findViewById(R.id.lv_skin_status);
		Button btn_skin_time_reset = (Button) beautyTrackSkinStatusView.findViewById(R.id.btn_skin_time_reset);
		// The list height is fixed at 34 density-scaled units per entry, e.g. 4 entries at density
		// 2.0 give 4 × 34 × 2.0 = 272 pixels; a null array gives height 0.
		list.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) ((skinStatusArray == null ? 0 : skinStatusArray.length()) * 34 * Util.getDensity(mContext))));
		// No adapter is set when the array is null or empty, so the list stays blank.
		if (skinStatusArray != null && skinStatusArray.length() > 0) {

			beautyTrackSkinSatausAdapter = new BeautyTrackSkinSatausAdapter(skinStatusArray, mContext);
			list.setAdapter(beautyTrackSkinSatausAdapter);
		}
		btn_skin_time_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showTimeResetDialog();
				
			}
		});
	}
	
	
	public View showBeautyTrackSkinStatusView(){
		return beautyTrackSkinStatusView;
	}
	
	/**
	 * 按时间段请求肤质数据
	 * */
	private void requestTimeResetData(final String startTime,final String endTime,final IBusinessHandle handle){
		// The wrapper forwards every success to the caller's handle first, then swaps in the new
		// data for this business type only.
		RequestEntity requestRntity = new RequestEntity("BeautifulTrackByTime", new IBusinessHandle() {
			
			@Override
			public void onSucceed(String businessType, boolean isCache,
					JSONObject resultJson, Object param) {
				handle.onSucceed(businessType, isCache, resultJson, param);
				if(businessType.equals("BeautifulTrackByTime")){
					// The array under key "a" replaces the field; if it is absent the field
					// becomes null and the list keeps its old adapter and height.
					skinStatusArray = resultJson.optJSONArray("a");
					if (skinStatusArray != null) {
						// 适配器持有旧数组，需用新数据重新设置
						ListView list = (ListView) beautyTrackSkinStatusView.findViewById(R.id.lv_skin_status);
						list.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								(int) (skinStatusArray.length() * 34 * Util.getDensity(mContext))));
						beautyTrackSkinSatausAdapter = new BeautyTrackSkinSatausAdapter(skinStatusArray, mContext);
						list.setAdapter(beautyTrackSkinSatausAdapter);
					}
					
				}
				
				
			}
			
			@Override
			public void onErrorResult(String businessType, String errorType,
					String errorInfo, Object param) {
				// An error info of "304" is shown as a no-data message; any other text is shown as
				// it is.
				if("304".equals(errorInfo)){
					DialogUtils.showToast(mContext, "无数据!");
				}else{
					DialogUtils.showToast(mContext, errorInfo);
				}
			}
			
			@Override
			public void onCancel(String businessType, Object param) {
				
			}
		});
		// Parameters: "a" user id, "z" token, "b" and "c" the range start and end as shown on the
		// buttons, and "d" the section type.
		MyBean mb = requestRntity.getRequestParam();
		mb.putString("a", LocalBusiness.getUserId());
		mb.putString("z", LocalBusiness.getUserToken());
		mb.putString("b", startTime);
		mb.putString("c", endTime);
		mb.putInt("d", skinStatusType);
		PortBusiness.getInstance().startBusiness(requestRntity, null);
	}
	
	
	/**
	 * 显示获取时间的对话框
	 * */
	private void showTimeResetDialog(){
		timeResetDialog = new AlertDialog.Builder(mContext).create();
		LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_time_reset, null);
		final Button btn_start_time = (Button) view.findViewById(R.id.btn_start_time);
		final Button btn_end_time =(Button) view.findViewById(R.id.btn_end_time);
		Button btn_ok =(Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Both buttons start at today's date in year-month-day form; Calendar.MONTH counts from 0,
		// hence month + 1, and the parts are not zero-padded, so a MONTH of 2 and day 5 show as
		// year-3-5.
		final Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);//获取年份
		final int month = c.get(Calendar.MONTH);//获取月份
		final int day = c.get(Calendar.DATE);//获取日
		btn_start_time.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day));
		btn_end_time.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day));
		btn_start_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeSelectDialog(btn_start_time);
				
			}
		});
		btn_end_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeSelectDialog(btn_end_time);
				
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String startTime = btn_start_time.getText().toString();
				String endTime = btn_end_time.getText().toString();
				// The button texts go out unchanged as the range, and mContext is passed as the
				// handle that also receives the results.
				requestTimeResetData(startTime, endTime, mContext);
				timeResetDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeResetDialog.dismiss();
				
			}
		});
		// The custom layout is set on the window after show(), so it replaces the content the
		// AlertDialog installs when it is first shown.
		timeResetDialog.show();
		timeResetDialog.getWindow().setContentView(view);
	}
	
	
	/**
	 * 弹出时间选择的窗口
	 * */
	private void showTimeSelectDialog(final Button btn_start_time){
		// btn_start_time is whichever range button was tapped; the chosen date is written into
		// that button, so one picker serves both the start and the end.
		timeSelectDialog = new AlertDialog.Builder(mContext).create();
		LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_time_select, null);
		DatePicker dp_time = (DatePicker) view.findViewById(R.id.dp_time);
		Button btn_ok =(Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		final Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);//获取年份
		final int month = c.get(Calendar.MONTH);//获取月份
		final int day = c.get(Calendar.DATE);//获取日
		// 未改动日期时确定按钮使用当天日期
		changeTime = new StringBuilder().append(year).append("-").append(month+1).append("-").append(day).toString();
		dp_time.init(year, month, day, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int newYear, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based too, so monthOfYear + 1 keeps the text in the
				// same form as the range dialog.
				changeTime = new StringBuilder().append(newYear).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					btn_start_time.setText(changeTime);
					timeSelectDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves the target button's text unchanged.
				timeSelectDialog.dismiss();
				
			}
		});
		timeSelectDialog.show();
		timeSelectDialog.getWindow().setContentView(view);
	}


}
