/*
 * Runs the form screen that either creates a new activity or edits an existing one, then sends it
 * to the server. onCreate reads the launch values from selfData and initViews fills the form:
 * every picker starts at the current time, and in edit mode the stored start and deadline times
 * replace it. The date and time buttons post messages to dateandtimeHandler, which opens managed
 * picker dialogs; picks update the shared mYear…mMinute1 fields and the button labels. On submit,
 * the labels and text fields are copied into strings, checked, confirmed, and sent as a
 * "LaunchHuodong" request. The reply comes through onSucceed and setSubmitStatus into MyHandler,
 * which shows a toast and moves to another page.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 1.发起活动 2.编辑活动
 * 
 */
public class EditActivitiesActivity extends BaseActivity {
	private static final String TAG = "EditActivitiesActivity";
	private Button btnEditActivitiesBackToSamePeopleHome;
	private Button btnSubmitMyActivity;
	// 日期start
	private Button btnUserSelectDate;
	// 用来保存年、月、日
	private int mYear, mMonth, mDay;
	// 日期deadline
	private Button btnUserSelectDeadlineDate;
	// 用来保存年、月、日
	private int mYear1, mMonth1, mDay1;
	/**
	 * DATE_DIALOG_ID, DATE_DEADLINE_DIALOG_ID, TIME_DIALOG_ID and TIME_DEADLINE_DIALOG_ID are ids
	 * for showDialog, onCreateDialog and onPrepareDialog. SHOW_DATAPICK, SHOW_DEADLINE_DATAPICK,
	 * SHOW_TIMEPICK and SHOW_DEADLINE_TIMEPICK are Message.what codes for dateandtimeHandler. All
	 * eight values are distinct.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_DEADLINE_DATAPICK = 4;
	private static final int DATE_DEADLINE_DIALOG_ID = 5;
	// 时间start
	private Button btnUserSelectTime;
	private Button btnUserSelectDeadlineTime;
	/**
	 * mHour and mMinute hold the start time and mHour1 and mMinute1 the deadline, on a 24-hour
	 * clock (HOUR_OF_DAY, 0–23).
	 */
	private int mHour, mMinute;
	private int mHour1, mMinute1;
	private static final int TIME_DIALOG_ID = 3;
	private static final int TIME_DEADLINE_DIALOG_ID = 7;
	private static final int SHOW_TIMEPICK = 2;
	private static final int SHOW_DEADLINE_TIMEPICK = 6;

	private EditText etActivitiesName;
	private EditText etActivitiesAddress;
	private EditText etActivitiesContacts;
	private EditText etActivitiesTelephone;
	private EditText etActivitiesIntroduce;

	/**
	 * Created in initViews. It receives the MSG_* codes below and turns them into toasts or
	 * navigation.
	 */
	private Handler handler;
	// Handler消息
	private static final int MSG_SUBMIT_SECCESS = 0;
	private static final int MSG_SUBMIT_FAIL = 1;
	private static final int MSG_ACTIVITY_NAME = 2;
	private static final int MSG_ACTIVITY_TIME = 3;
	private static final int MSG_ACTIVITY_ADDRESS = 4;
	private static final int MSG_ACTIVITY_CONTACTS = 5;
	private static final int MSG_ACTIVITY_TELEPHONE = 6;
	private static final int MSG_ACTIVITY_INTRODUCE = 7;
	private static final int MSG_ACTIVITY_DEADLINE_TIME = 8;
	private static final int MSG_NO_NET = 9;

	/**
	 * Filled by getInputData from the widgets just before checkInputInfo and requsetSubmitActivity
	 * read them, so each submit sends what is on screen at that moment.
	 */
	private String activityName;
	private String activityTime;
	private String activityDeadlineTime;
	private String activityAddress;
	private String activityContacts;
	private String activityTelephone;
	private String activityIntroduce;
	private String cityId;
	private String activityId;

	/**
	 * isCreateOrEdit holds one of these two values, taken from the launch data. It is sent as
	 * parameter "j" and decides whether the stored activity is loaded and whether "i" carries
	 * activityId.
	 */
	private static final int CREATE_ACTIVITY = 0;
	private static final int EDIT_ACTIVITY = 1;
	private int isCreateOrEdit;
	/**
	 * Only read in edit mode, by setOriginalActivityData.
	 */
	private JSONObject myActivityJsonObject;

	/**
	 * Used only in edit mode. The start and deadline strings are split at the first space into a
	 * date half and a time half, which go straight onto the four picker buttons.
	 */
	private String deadlineTime;
	private String startTime;
	private String startLeftDateString;
	private String startRightTimeString;
	private String deadlineLeftDateString;
	private String deadlineRightTimeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_activities);
		// These launch values must be read before initViews, because initViews branches on
		// isCreateOrEdit and setOriginalActivityData reads myActivityJsonObject.
		myActivityJsonObject = selfData.getJSONObject("aHuodongObject");
		isCreateOrEdit = selfData.getInt("isCreateOrEdit");
		activityId = selfData.getString("activityId");
		cityId = selfData.getString("cityId");
		LogUtil.d("cityId", cityId);
		initViews();
	}

	private void initViews() {
		btnEditActivitiesBackToSamePeopleHome = (Button) findViewById(R.id.btn_edit_activities_back_to_same_people_home);
		btnSubmitMyActivity = (Button) findViewById(R.id.btn_submit_my_activity);

		etActivitiesName = (EditText) findViewById(R.id.et_activities_name);
		btnUserSelectDate = (Button) findViewById(R.id.btn_user_select_date);
		btnUserSelectTime = (Button) findViewById(R.id.btn_user_select_time);
		etActivitiesAddress = (EditText) findViewById(R.id.et_activities_address);
		etActivitiesContacts = (EditText) findViewById(R.id.et_activities_contacts);
		etActivitiesTelephone = (EditText) findViewById(R.id.et_activities_telephone);
		etActivitiesIntroduce = (EditText) findViewById(R.id.et_activities_introduce);
		btnUserSelectDeadlineDate = (Button) findViewById(R.id.btn_user_select_deadline_date);
		btnUserSelectDeadlineTime = (Button) findViewById(R.id.btn_user_select_deadline_time);

		btnEditActivitiesBackToSamePeopleHome.setOnClickListener(this);
		btnSubmitMyActivity.setOnClickListener(this);
		btnUserSelectDate.setOnClickListener(this);
		btnUserSelectTime.setOnClickListener(this);
		btnUserSelectDeadlineDate.setOnClickListener(this);
		btnUserSelectDeadlineTime.setOnClickListener(this);

		// Created before anything else in initViews that could post a message.
		handler = new MyHandler();

		// Both the start and deadline fields are seeded with the current moment. The four set*
		// calls below read the clock again and write the button labels, so a fresh form shows the
		// current date and time in both rows.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mYear1 = calendar.get(Calendar.YEAR);
		mMonth1 = calendar.get(Calendar.MONTH);
		mDay1 = calendar.get(Calendar.DAY_OF_MONTH);
		mHour1 = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute1 = calendar.get(Calendar.MINUTE);
		setDateTime();
		setTimeOfDay();
		setDeadlineDateTime();
		setDeadlineTimeOfDay();
		// Edit mode expects each time string as "date time", with the date split by "-" and the
		// time by ":". If the space is missing, the [1] index throws
		// ArrayIndexOutOfBoundsException; a non-numeric part makes parseInt throw
		// NumberFormatException.
		if (isCreateOrEdit == EDIT_ACTIVITY) {
			startTime = selfData.getString("ActivityStartTime");
			deadlineTime = selfData.getString("ActivityDeadlineTime");
			String[] startTimeParts = startTime.split(" ");
			String[] deadlineTimeParts = deadlineTime.split(" ");
			startLeftDateString = startTimeParts[0];
			startRightTimeString = startTimeParts[1];
			deadlineLeftDateString = deadlineTimeParts[0];
			deadlineRightTimeString = deadlineTimeParts[1];
			// The labels take the stored strings exactly as received. The int fields below are
			// then parsed from the same strings, so the pickers open on the stored values while
			// the labels keep their original formatting until the user picks again.
			setOriginalActivityData();
			String[] dateString = startTimeParts[0].split("-");
			String[] timeString = startTimeParts[1].split(":");
			mYear = Integer.parseInt(dateString[0]);
			// Calendar and DatePicker count months from 0, so a month part of "03" becomes mMonth
			// 2. updateDateDisplay adds the 1 back.
			mMonth = (Integer.parseInt(dateString[1]) - 1);
			mDay = Integer.parseInt(dateString[2]);
			mHour = Integer.parseInt(timeString[0]);
			mMinute = Integer.parseInt(timeString[1]);
			String[] deadlineDateString = deadlineTimeParts[0].split("-");
			String[] deadlineTimeString = deadlineTimeParts[1].split(":");
			mYear1 = Integer.parseInt(deadlineDateString[0]);
			mMonth1 = (Integer.parseInt(deadlineDateString[1]) - 1);
			mDay1 = Integer.parseInt(deadlineDateString[2]);
			mHour1 = Integer.parseInt(deadlineTimeString[0]);
			mMinute1 = Integer.parseInt(deadlineTimeString[1]);
		}
	}

	/**
	 * Loads the stored activity into the form, reading the text from JSON keys c, g, h, i and f.
	 * org.json's optString gives "" for a missing key, so an absent field leaves an empty box.
	 */
	private void setOriginalActivityData() {
		String nameString = myActivityJsonObject.optString("c");
		String addressString = myActivityJsonObject.optString("g");
		String contactString = myActivityJsonObject.optString("h");
		String telephoneString = myActivityJsonObject.optString("i");
		String introduceString = myActivityJsonObject.optString("f");

		etActivitiesName.setText(nameString);
		btnUserSelectDate.setText(startLeftDateString);
		btnUserSelectTime.setText(startRightTimeString);
		etActivitiesAddress.setText(addressString);
		etActivitiesContacts.setText(contactString);
		etActivitiesTelephone.setText(telephoneString);
		etActivitiesIntroduce.setText(introduceString);
		btnUserSelectDeadlineDate.setText(deadlineLeftDateString);
		btnUserSelectDeadlineTime.setText(deadlineRightTimeString);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_edit_activities_back_to_same_people_home:
			PageManage.goBack();
			break;
		case R.id.btn_submit_my_activity:
			// The inputs must be copied before validation, because checkInputInfo reads the copied
			// strings, not the widgets.
			getInputData();
			if (checkInputInfo()) {
				// The request needs either connectivity check to pass; otherwise only the
				// no-network toast is posted.
				if (Util.isNetworkConnected(this)
						|| Util.isWifiConnected(this)) {
					new AlertDialog.Builder(EditActivitiesActivity.this)
							.setTitle(
									getResources().getString(
											R.string.submit_dialog_title))
							.setMessage(
									getResources().getString(
											R.string.submit_dialog_message))
							.setPositiveButton(
									getResources().getString(
											R.string.submit_dialog_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The request is sent only from the dialog's positive
											// button. Cancel dismisses the dialog without sending
											// anything.
											requsetSubmitActivity();
										}
									})
							.setNegativeButton(
									getResources().getString(
											R.string.submit_dialog_cancel),
									null).show();
				} else {
					handler.sendEmptyMessage(MSG_NO_NET);
				}
			}
			break;
		case R.id.btn_user_select_date:
			// Opening the picker is routed through dateandtimeHandler, whose handler opens it with
			// showDialog. A new Message has what 0, which equals SHOW_DATAPICK.
			Message msg = new Message();
			if (btnUserSelectDate.equals((Button) v)) {
				msg.what = SHOW_DATAPICK;
			}
			dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.btn_user_select_time:
			Message msg1 = new Message();
			if (btnUserSelectTime.equals((Button) v)) {
				msg1.what = SHOW_TIMEPICK;
			}
			dateandtimeHandler.sendMessage(msg1);
			break;
		case R.id.btn_user_select_deadline_date:
			Message msg2 = new Message();
			if (btnUserSelectDeadlineDate.equals((Button) v)) {
				msg2.what = SHOW_DEADLINE_DATAPICK;
			}
			dateandtimeHandler.sendMessage(msg2);
			break;
		case R.id.btn_user_select_deadline_time:
			Message msg3 = new Message();
			if (btnUserSelectDeadlineTime.equals((Button) v)) {
				msg3.what = SHOW_DEADLINE_TIMEPICK;
			}
			dateandtimeHandler.sendMessage(msg3);
			break;
		default:
			break;
		}
	}

	private void requsetSubmitActivity() {
		// The action name "LaunchHuodong" must match the string that onSucceed checks, or the
		// reply is ignored here.
		RequestEntity requestEntity = new RequestEntity("LaunchHuodong", this);
		MyBean param = requestEntity.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", activityName);
		param.putString("c", activityTime);
		param.putString("d", activityDeadlineTime);
		param.putString("e", activityAddress);
		param.putString("f", activityContacts);
		param.putString("g", activityTelephone);
		param.putString("h", activityIntroduce);
		// Create mode sends an empty "i" and also clears the activityId field. Edit mode sends the
		// id received at launch.
		if (isCreateOrEdit == EDIT_ACTIVITY) {
			param.putString("i", activityId);
		} else {
			activityId = "";
			param.putString("i", activityId);
		}
		// "j" is 0 for create or 1 for edit, using the CREATE_ACTIVITY and EDIT_ACTIVITY values.
		param.putInt("j", isCreateOrEdit);
		param.putString("k", cityId);
		param.putString("z", LocalBusiness.getUserToken());
		LogUtil.d(TAG, "发起活动提交请求");
		LogUtil.d(TAG, "发起活动请求参数" + "-->" + "param" + "-->"
				+ "[ aUserId_s:" + LocalBusiness.getUserId() + ",bHuodongName_s:"
				+ activityName + ",cStartTime_s:" + activityTime
				+ ",dEndTime_s:" + activityDeadlineTime + ",eHuodongPlace_s:"
				+ activityAddress + ",fCantact_s:" + activityContacts
				+ ",gCantactWay_s:" + activityTelephone + ",hHuodongContent_s:"
				+ activityIntroduce + ",iHuodongId_s:" + activityId
				+ ",jType_s:" + isCreateOrEdit + ",kCityId_s:" + cityId
				+ "]");
		// The request carries this activity, and the reply is matched by action name in onSucceed
		// or onErrorResult.
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(String action, boolean isCacheData,
			JSONObject jsonObject, Object param) {
		super.onSucceed(action, isCacheData, jsonObject, param);
		if (action.equals("LaunchHuodong")) {
			// Result 0 means success and 1 means failure, and setSubmitStatus ignores any other
			// value. org.json's optInt returns 0 for a missing key, so a reply without "a" takes
			// the success path.
			int result = jsonObject.optInt("a");
			LogUtil.d(TAG, "发起活动返回结果result" + "-->" + result);
			setSubmitStatus(result);
		}
	}

	@Override
	public void onErrorResult(String action, String errorCode,
			String errorInfo, Object param) {
		super.onErrorResult(action, errorCode, errorInfo, param);
		// Only error code 304 gets an extra log line here. Every error is first passed to the base
		// class.
		if (errorCode.equals("304")) {
			LogUtil.d(TAG, "发起活动返回结果errorOn" + "-->" + errorCode);
		}
	}

	/**
	 * 根据结果设置提交状态
	 */
	private void setSubmitStatus(int result) {
		// Results go through the handler, so the toast and page change run in
		// MyHandler.handleMessage rather than in this callback.
		switch (result) {
		case 1:
			handler.sendEmptyMessage(MSG_SUBMIT_FAIL);
			break;
		case 0:
			handler.sendEmptyMessage(MSG_SUBMIT_SECCESS);
			break;
		default:
			break;
		}
	}

	private void getInputData() {
		activityName = etActivitiesName.getText().toString();
		// Date and time labels are joined with one space. This is the same "date time" shape that
		// initViews splits in edit mode, so a value sent here can be parsed back when the activity
		// is edited.
		activityTime = btnUserSelectDate.getText().toString() + " "
				+ btnUserSelectTime.getText().toString();
		activityDeadlineTime = btnUserSelectDeadlineDate.getText().toString()
				+ " " + btnUserSelectDeadlineTime.getText().toString();
		activityAddress = etActivitiesAddress.getText().toString();
		activityContacts = etActivitiesContacts.getText().toString();
		activityTelephone = etActivitiesTelephone.getText().toString();
		activityIntroduce = etActivitiesIntroduce.getText().toString();
	}

	private boolean checkInputInfo() {
		// The fields are checked in form order and the first empty one posts its own message, so
		// each failed submit shows exactly one tip. TextUtils.isEmpty tests only null or zero
		// length, so text made only of spaces passes.
		boolean isCheck = false;
		if (TextUtils.isEmpty(activityName)) {
			handler.sendEmptyMessage(MSG_ACTIVITY_NAME);
		} else if (TextUtils.isEmpty(activityTime)) {
			handler.sendEmptyMessage(MSG_ACTIVITY_TIME);
		} else if (TextUtils.isEmpty(activityDeadlineTime)) {
			handler.sendEmptyMessage(MSG_ACTIVITY_DEADLINE_TIME);
		} else if (TextUtils.isEmpty(activityAddress)) {
			handler.sendEmptyMessage(MSG_ACTIVITY_ADDRESS);
		} else if (TextUtils.isEmpty(activityContacts)) {
			handler.sendEmptyMessage(MSG_ACTIVITY_CONTACTS);
		} else if (TextUtils.isEmpty(activityTelephone)) {
			handler.sendEmptyMessage(MSG_ACTIVITY_TELEPHONE);
		} else if (TextUtils.isEmpty(activityIntroduce)) {
			handler.sendEmptyMessage(MSG_ACTIVITY_INTRODUCE);
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it.
	 * initViews runs on the UI thread, so the toasts and navigation run there.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUBMIT_SECCESS:
				Util.myToast(EditActivitiesActivity.this, getResources()
						.getString(R.string.submit_success));
				// 返回并刷新总列表
				PageManage.toPage(PageDataKey.TongmengHuodong);
				PageManage.popTobPage();
				break;
			case MSG_SUBMIT_FAIL:
				Util.myToast(EditActivitiesActivity.this, getResources()
						.getString(R.string.submit_fail));
				break;
			case MSG_ACTIVITY_NAME:
				Util.myToast(EditActivitiesActivity.this, getResources()
						.getString(R.string.tip_activity_name_cannot_be_empty));
				break;
			case MSG_ACTIVITY_TIME:
				Util.myToast(EditActivitiesActivity.this, getResources()
						.getString(R.string.tip_activity_time_cannot_be_empty));
				break;
			case MSG_ACTIVITY_ADDRESS:
				Util.myToast(
						EditActivitiesActivity.this,
						getResources().getString(
								R.string.tip_activity_address_cannot_be_empty));
				break;
			case MSG_ACTIVITY_CONTACTS:
				Util.myToast(
						EditActivitiesActivity.this,
						getResources().getString(
								R.string.tip_activity_contacts_cannot_be_empty));
				break;
			case MSG_ACTIVITY_TELEPHONE:
				Util.myToast(
						EditActivitiesActivity.this,
						getResources().getString(
								R.string.tip_activity_telephone_cannot_be_empty));
				break;
			case MSG_ACTIVITY_INTRODUCE:
				Util.myToast(
						EditActivitiesActivity.this,
						getResources().getString(
								R.string.tip_activity_introduce_cannot_be_empty));
				break;

			case MSG_NO_NET:
				Util.myToast(EditActivitiesActivity.this, getResources()
						.getString(R.string.tip_no_net));
				break;
			}
		}
	}

	/**
	 * 显示日期
	 */
	private void setDateTime() {
		// 获取当前的年、月、日
		final Calendar c = Calendar.getInstance();
		// Overwrites the start date with the current date again, then rewrites the label from
		// these fields.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void setDeadlineDateTime() {
		// 获取当前的年、月、日
		final Calendar d = Calendar.getInstance();
		mYear1 = d.get(Calendar.YEAR);
		mMonth1 = d.get(Calendar.MONTH);
		mDay1 = d.get(Calendar.DAY_OF_MONTH);
		updateDeadlineDateDisplay();
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// The month is shown 1-based and month and day are zero-padded to two digits: mMonth 2 and
		// mDay 7 give "…-03-07" after the year. The year is not padded.
		btnUserSelectDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));

	}

	private void updateDeadlineDateDisplay() {
		btnUserSelectDeadlineDate.setText(new StringBuilder().append(mYear1)
				.append("-")
				.append((mMonth1 + 1) < 10 ? "0" + (mMonth1 + 1) : (mMonth1 + 1))
				.append("-").append((mDay1 < 10) ? "0" + mDay1 : mDay1));

	}

	/**
	 * 显示时间
	 */
	private void setTimeOfDay() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		updateTimeDisplay();
	}

	private void setDeadlineTimeOfDay() {
		final Calendar d = Calendar.getInstance();
		mHour1 = d.get(Calendar.HOUR_OF_DAY);
		mMinute1 = d.get(Calendar.MINUTE);
		updateDeadlineTimeDisplay();
	}

	/**
	 * 更新时间显示
	 */
	private void updateTimeDisplay() {
		// Only the minute is padded: 9 and 5 give "9:05", and 14 and 30 give "14:30". The
		// edit-mode parse reads a one- or two-digit hour the same way.
		btnUserSelectTime.setText(new StringBuilder().append(mHour).append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute));
	}

	private void updateDeadlineTimeDisplay() {
		btnUserSelectDeadlineTime.setText(new StringBuilder().append(mHour1)
				.append(":")
				.append((mMinute1 < 10) ? "0" + mMinute1 : mMinute1));
	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked month arrives 0-based and is stored that way. Refreshing the label
			// matters because getInputData reads the label text, not these fields.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	private DatePickerDialog.OnDateSetListener mDeadlineDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Deadline counterpart of the start-date listener. It writes only the *1 fields and
			// the deadline label.
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			updateDeadlineDateDisplay();
		}
	};
	/**
	 * 时间控件事件
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Stores the picked start time and rewrites the label. The label, not these fields, is
			// what gets submitted.
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};
	private TimePickerDialog.OnTimeSetListener mDeadlineTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour1 = hourOfDay;
			mMinute1 = minute;
			updateDeadlineTimeDisplay();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {// 获取消息
			case SHOW_DATAPICK:
				// showDialog with a new id calls onCreateDialog once and keeps that dialog. Later
				// calls with the same id reuse it after onPrepareDialog.
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_DEADLINE_DATAPICK:
				showDialog(DATE_DEADLINE_DIALOG_ID);
				break;
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			case SHOW_DEADLINE_TIMEPICK:
				showDialog(TIME_DEADLINE_DIALOG_ID);
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Supplies the start values only when a dialog is first built. Later openings are
			// synced in onPrepareDialog.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case DATE_DEADLINE_DIALOG_ID:
			return new DatePickerDialog(this, mDeadlineDateSetListener, mYear1,
					mMonth1, mDay1);
		case TIME_DIALOG_ID:
			// The true argument selects a 24-hour picker, matching the HOUR_OF_DAY values in mHour
			// and mMinute.
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					true);
		case TIME_DEADLINE_DIALOG_ID:
			return new TimePickerDialog(this, mDeadlineTimeSetListener,
					mHour1, mMinute1, true);
		}
		// Any id not listed gets no dialog.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A kept dialog would still show the values from when it was built. Resetting it from the
		// fields on every opening makes it show the latest pick or the edit-mode parse.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case DATE_DEADLINE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear1, mMonth1, mDay1);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		case TIME_DEADLINE_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour1, mMinute1);
			break;
		}
	}

}
