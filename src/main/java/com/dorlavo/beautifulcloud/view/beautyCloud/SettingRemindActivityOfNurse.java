/*
 * Loads one nursing-project reminder from the server and shows it. The user can switch the
 * reminder on or off, pick its date, time and repeat mode, and submit the change. onCreate builds
 * the views and fills the date and time from the current clock. initData then sends
 * "MyNursingProjectDetail", and its callback overwrites the switch state, fields and labels. The
 * fields mYear to mMinute, remindWay and isSwitchEvenClick hold the state shared by the picker
 * dialogs, the repeat chooser and requestSubmitSetting. Submitting sends "ChangeAppointmentTime";
 * its reply reaches onSucceed, which passes the result code to MyHandler for a toast and, on
 * success, leaves the page.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.Calendar;

import org.json.JSONObject;

public class SettingRemindActivityOfNurse extends BaseActivity{
	private Button btnSettingRemindBackTo;
	private Button btnSubmitMySettingRemind;
	private TextView tvSettingItemName;
	private Button btnSettingRemindSwitch;
	private Button btnUserSelectDate1;
	private Button btnUserSelectTime1;
	private RelativeLayout rlRepeatWay;
	private TextView tvShowRepeatWay;
	private RelativeLayout rlSettingTime;
	
	/**
	 * True means the reminder is off and the time and repeat rows are hidden; false means it is
	 * on. Both the server reply and the switch button set it, and requestSubmitSetting reads it to
	 * choose what to send.
	 */
	private boolean isSwitchEvenClick = true;
	
	/**
	 * mMonth is zero-based, as Calendar and DatePicker use it. updateDateDisplay adds 1 for
	 * display, and parsing the server time subtracts 1.
	 */
	private int mYear,mMonth,mDay;
	private int mHour;
	private int mMinute;
	
	private String item1,item2,item3,item4,item5,item6;
	/**
	 * The array index is the repeat code: remindWay picks item[remindWay], and the chooser's
	 * position becomes the new remindWay. Index 0 is R.string.never_repeat, and so on to index 5.
	 */
	private String[] item;
	
	private Handler handler;
	
	private String beautyClockId;
	
	private String remindName;
	private int remindIsNeed;
	private String remindTime;
	private int remindWay;
	
	/**
	 * SHOW_ codes are message values for dateandtimeHandler; DIALOG_ID values are the ids passed
	 * to showDialog and handled in onCreateDialog and onPrepareDialog.
	 */
	private static final int SHOW_DATAPICK = 0;    
	private static final int DATE_DIALOG_ID = 1;    
	private static final int SHOW_TIMEPICK = 2;    
	private static final int TIME_DIALOG_ID = 3; 
	
	/**
	 * Result codes for MyHandler. It is a separate Handler, so these may share values with the
	 * SHOW_ codes.
	 */
	private static final int MSG_SAVE_SECCESS = 0;
	private static final int MSG_SAVE_FAIL = 1;
	private static final int MSG_NO_NET = 2;
	
	private static final String TAG = "SettingRemindActivityOfNurse";
	//**选择日期**
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {  
	
		@Override    
		public void onDateSet(DatePicker view, int year, int monthOfYear,    
		int dayOfMonth) {    
			// Stores the picked date (month zero-based) and rewrites the date button, whose text
			// is what requestSubmitSetting sends.
			mYear = year;    
			mMonth = monthOfYear;    
			mDay = dayOfMonth;    
			updateDateDisplay();    
		}    
	};    

	//选择时间
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {  
		
		@Override    
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {    
			// hourOfDay is 0 to 23, because the dialog is created in 24-hour mode.
			mHour = hourOfDay;    
			mMinute = minute;    
			updateTimeDisplay();    
		}    
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_remind);
		
		initView();
		initData();
	}
	
	private void initView() {
		btnSettingRemindBackTo = (Button)findViewById(R.id.btn_setting_remind_back_to);
		btnSubmitMySettingRemind = (Button)findViewById(R.id.btn_submit_my_setting_remind);
		tvSettingItemName = (TextView)findViewById(R.id.tv_setting_item_name);
		btnSettingRemindSwitch = (Button)findViewById(R.id.btn_setting_remind_switch);
		btnUserSelectDate1 = (Button)findViewById(R.id.btn_user_select_date1);
		btnUserSelectTime1 = (Button)findViewById(R.id.btn_user_select_time1);
		rlRepeatWay = (RelativeLayout)findViewById(R.id.rl_repeat_way);
		tvShowRepeatWay = (TextView)findViewById(R.id.tv_show_repeat_way);
		rlSettingTime = (RelativeLayout)findViewById(R.id.rl_setting_time);
		
		btnSettingRemindBackTo.setOnClickListener(this);
		btnSubmitMySettingRemind.setOnClickListener(this);
		btnSettingRemindSwitch.setOnClickListener(this);
		btnUserSelectDate1.setOnClickListener(this);
		btnUserSelectTime1.setOnClickListener(this);
		rlRepeatWay.setOnClickListener(this);
		
		// Created before any click or network callback can post to it.
		handler = new MyHandler();
		
		Calendar c = Calendar.getInstance();  
		mYear = c.get(Calendar.YEAR);    
		mMonth = c.get(Calendar.MONTH);    
		mDay = c.get(Calendar.DAY_OF_MONTH);    
		mHour = c.get(Calendar.HOUR_OF_DAY);    
		mMinute = c.get(Calendar.MINUTE);    
		  
		// Both helpers read the clock again and update the button labels, so the buttons show the
		// current time until the server reply replaces them.
		setDateTime();    
		setTimeOfDay();    
	}
	
	private void initData() {
		item1 = getResources().getString(R.string.never_repeat);
		item2 = getResources().getString(R.string.every_day_repeat);
		item3 = getResources().getString(R.string.every_week_repeat);
		item4 = getResources().getString(R.string.every_two_week_repeat);
		item5 = getResources().getString(R.string.every_month_repeat);
		item6 = getResources().getString(R.string.every_year_repeat);
		item = new String[]{item1, item2, item3, item4, item5, item6};
		
		// The id is sent as parameter b in both the detail and the submit request.
		beautyClockId = selfData.getString("nurseSettingRemindId");
		// Called after item is built, because the reply callback indexes item with remindWay.
		requestNurseProjectDetail();
	}
	
	private void requestNurseProjectDetail() {
		RequestEntity requestEntity = new RequestEntity("MyNursingProjectDetail", new IBusinessHandle() {
			
			@Override
			public void onSucceed(String businessType, boolean isCache, JSONObject response,
					Object session) {
				// The record sits under key "a". The code below assumes that object is present.
				JSONObject tempJsonObject = response.optJSONObject("a");
				
				remindName = tempJsonObject.optString("h");//提醒项目名
				remindIsNeed = tempJsonObject.optInt("n");//0代表需要提醒，1代表不需要提醒
				remindTime = tempJsonObject.optString("g");//提醒时间
				remindWay = tempJsonObject.optInt("m");//提醒方式(重复方式)
				
				LogUtil.d(TAG, "projectId-->" + beautyClockId + ",remindName-->" + remindName
						+ ",remindIsNeed-->" + remindIsNeed + ",remindTime-->" + remindTime
						+ ",remindWay-->" + remindWay);
				
				tvSettingItemName.setText(remindName);
				// Any remindIsNeed value other than 0 or 1 leaves the switch and rows as they are.
				if(remindIsNeed == 0) {
					rlSettingTime.setVisibility(View.VISIBLE);
					rlRepeatWay.setVisibility(View.VISIBLE);
					btnSettingRemindSwitch.setBackgroundResource(R.drawable.yun_kaiguan2);
					isSwitchEvenClick = false;
				} else if(remindIsNeed == 1) {
					rlSettingTime.setVisibility(View.GONE);
					rlRepeatWay.setVisibility(View.GONE);
					btnSettingRemindSwitch.setBackgroundResource(R.drawable.yun_kaiguan1);
					isSwitchEvenClick = true;
				}
				
				LogUtil.d(TAG, "初始化时间之前-->mYear:" + mYear + ",mMonth:" + mMonth + ",mDay:" + mDay + ",mHour:" + mHour + ",mMinute:" + mMinute);
				// An empty time keeps the current clock values. Otherwise the text is split on the
				// space into date and time; the date is split on 年, 月 and 日, and the time on the
				// colon. A month part of "3" becomes mMonth 2.
				if(!remindTime.equals("")) {
					String[] dateAndTime = remindTime.split(" ");
					String yearString = dateAndTime[0].split("年")[0];
					String monthString = dateAndTime[0].split("年")[1].split("月")[0];
					String dayString = dateAndTime[0].split("年")[1].split("月")[1].split("日")[0];
					String[] timeString = dateAndTime[1].split(":");
					
					LogUtil.d(TAG, "yearString-->" + yearString + ",monthString-->" + monthString + ",dayString-->" + dayString
							+ ",timeString[0]-->:" + timeString[0] + ",timeString[1]-->" + timeString[1]);
					
					mYear = Integer.parseInt(yearString);
					mMonth = Integer.parseInt(monthString) - 1;
					mDay = Integer.parseInt(dayString);
					mHour = Integer.parseInt(timeString[0]);
					mMinute = Integer.parseInt(timeString[1]);
					
					LogUtil.d(TAG, "初始化时间之后-->mYear:" + mYear + ",mMonth:" + mMonth + ",mDay:" + mDay + ",mHour:" + mHour + ",mMinute:" + mMinute);
					// Both labels are refreshed, so a later submit sends the parsed values back if
					// the user changes nothing.
					updateDateDisplay();
					updateTimeDisplay();
				}
				
				LogUtil.d(TAG, "初始化重复方式之前-->remindWay" + item[remindWay]);
				// remindWay must be 0 to 5, or the item lookup throws.
				tvShowRepeatWay.setText(item[remindWay]);
				LogUtil.d(TAG, "初始化重复方式之后-->remindWay" + item[remindWay]);
			}

			@Override
			public void onErrorResult(String businessType, String errorCode, String errorMessage,
					Object session) {
				
			}

			@Override
			public void onCancel(String businessType, Object session) {
				
			}
		});
		
		// Parameters: a is the user id, b the clock id, z the user token.
		MyBean param = requestEntity.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", beautyClockId);
		param.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_setting_remind_back_to:
			PageManage.goBack();
			break;
			
		case R.id.btn_submit_my_setting_remind:
			// Either connection check is enough; if both fail, only a no-network toast is shown.
			if(Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
				requestSubmitSetting();
			} else {
				handler.sendEmptyMessage(MSG_NO_NET);
			}
			break;
			
		case R.id.btn_setting_remind_switch:
			// Flips between on (rows shown, false) and off (rows hidden, true). Nothing is sent
			// until submit.
			if(isSwitchEvenClick) {
				rlSettingTime.setVisibility(View.VISIBLE);
				rlRepeatWay.setVisibility(View.VISIBLE);
				btnSettingRemindSwitch.setBackgroundResource(R.drawable.yun_kaiguan2);
				isSwitchEvenClick = false;
			} else {
				rlSettingTime.setVisibility(View.GONE);
				rlRepeatWay.setVisibility(View.GONE);
				btnSettingRemindSwitch.setBackgroundResource(R.drawable.yun_kaiguan1);
				isSwitchEvenClick = true;
			}
			break;
			
		case R.id.btn_user_select_time1:
			// Posts to dateandtimeHandler, which calls showDialog for the matching dialog id.
			Message msg = new Message();
			if(btnUserSelectTime1.equals((Button)v)) {
				msg.what = SHOW_TIMEPICK;
			}
			dateandtimeHandler.sendMessage(msg);
			break;
			
		case R.id.btn_user_select_date1:
			Message msg2 = new Message();
			if(btnUserSelectDate1.equals((Button)v)) {
				msg2.what = SHOW_DATAPICK;
			}
			dateandtimeHandler.sendMessage(msg2);
			break;
			
		case R.id.rl_repeat_way:
			// The current remindWay is pre-checked. Picking an item updates both the label and
			// remindWay at once. Cancel changes neither.
			new AlertDialog.Builder(this).setSingleChoiceItems(item, remindWay, new DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int which) {
			                    	 tvShowRepeatWay.setText(item[which]);
			                    	 remindWay = which;
			                    	 dialog.dismiss();
			                     }
					}).setNegativeButton("取消", null).show();
			break;
			
		default:
			break;
		}
	}
	
	private void requestSubmitSetting() {
		String newRemindWay = "";
		
		// When on, the time is built from the two button labels as "yyyy-MM-dd H:mm", so hour 9
		// and minute 5 give a time part of "9:05". When off, the time and repeat are both sent as
		// empty strings.
		if(isSwitchEvenClick == false) {
			remindTime = btnUserSelectDate1.getText().toString() + " " + btnUserSelectTime1.getText().toString();
			newRemindWay = remindWay + "";
		} else if(isSwitchEvenClick == true) {
			remindTime = "";
			newRemindWay = "";
		}
		
		// Passing this makes the inherited callbacks, and the onSucceed override below, receive
		// the reply.
		RequestEntity requestEntity = new RequestEntity("ChangeAppointmentTime", this);
		MyBean param = requestEntity.getRequestParam();
		
		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", beautyClockId);
		param.putString("d", remindTime);
		param.putInt("e", 1);
		param.putString("f", newRemindWay);
		param.putString("z", LocalBusiness.getUserToken());
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response,
			Object session) {
		super.onSucceed(businessType, isCache, response, session);
		
		// The detail request has its own inline handler, so only the submit reply is handled here.
		if (businessType.equals("ChangeAppointmentTime")) {
			int result = response.optInt("a");
			setSubmitSettingStatus(result);
		}
	}

	/**
	 * 0 means success, which shows a toast and goes back; 1 means failure, which shows a toast and
	 * stays. Any other code is ignored with no feedback.
	 */
	private void setSubmitSettingStatus(int result) {
		switch (result) {
		case 0:
			handler.sendEmptyMessage(MSG_SAVE_SECCESS);
			break;

		case 1:
			handler.sendEmptyMessage(MSG_SAVE_FAIL);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Built during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	Handler dateandtimeHandler = new Handler() {    
	    
		@Override   
		public void handleMessage(Message msg) {    
		    
			switch (msg.what) {    
		    
				case SHOW_DATAPICK:    
					showDialog(DATE_DIALOG_ID);    
					break;    
		    
				case SHOW_TIMEPICK:    
					showDialog(TIME_DIALOG_ID);    
					break;    
			}    
		}    
	};    
		
	private void setDateTime() {    
		final Calendar c = Calendar.getInstance();  
		mYear = c.get(Calendar.YEAR);    
		mMonth = c.get(Calendar.MONTH);    
		mDay = c.get(Calendar.DAY_OF_MONTH);    
		  
		updateDateDisplay();    
	}    
		
	/**
	 * Month and day are zero-padded to two digits: mMonth 2 and mDay 7 give "-03-07".
	 */
	private void updateDateDisplay() {   
		btnUserSelectDate1.setText(new StringBuilder().append(mYear).append("-")    
			.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")    
			.append((mDay < 10) ? "0" + mDay : mDay));    
	}                   
		
	private void setTimeOfDay(){     
		final Calendar c = Calendar.getInstance();  
		mHour = c.get(Calendar.HOUR_OF_DAY);    
		mMinute = c.get(Calendar.MINUTE);    
		updateTimeDisplay(); 
	}     
	 
	private void updateTimeDisplay() {   
		// Only the minute is padded; hour 9 and minute 5 give "9:05", while hour 14 gives "14:05".
		btnUserSelectTime1.setText(new StringBuilder().append(mHour).append(":")     
			.append(mMinute < 10 ? "0" + mMinute : mMinute)); 
	}
	
	/**
	 * The platform calls this only the first time each id is shown and then keeps the dialog.
	 * Later showings are refreshed by onPrepareDialog. Any unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {   
		Dialog dialogPlus = null;    
		
		switch (id) {    
			case DATE_DIALOG_ID:    
				dialogPlus = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);    
				break;    
				
			case TIME_DIALOG_ID:    
				dialogPlus = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);    
		}    
		
		return dialogPlus;    
	}   
	
	/**
	 * Runs before every showing, so a reused dialog opens on the current fields, including values
	 * parsed from the server.
	 */
	@Override   
	protected void onPrepareDialog(int id, Dialog dialog) {    
	   
		switch (id) {    
			case DATE_DIALOG_ID:    
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);    
				break;    
		
			case TIME_DIALOG_ID:    
				((TimePickerDialog) dialog).updateTime(mHour, mMinute);    
				break;    
		}    
	}
	
	/**
	 * Runs on the thread whose looper it was built with. The success case shows a toast and then
	 * leaves the page through PageManage.goBack.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_SAVE_SECCESS:
				Util.myToast(SettingRemindActivityOfNurse.this, getResources().getString(R.string.set_success));
				PageManage.goBack();
				break;
				
			case MSG_SAVE_FAIL:
				Util.myToast(SettingRemindActivityOfNurse.this, getResources().getString(R.string.set_fail));
				break;
				
			case MSG_NO_NET:
				Util.myToast(SettingRemindActivityOfNurse.this, getResources().getString(R.string.net_isnot_available));
				break;

			default:
				break;
			}
		}
	}
}
