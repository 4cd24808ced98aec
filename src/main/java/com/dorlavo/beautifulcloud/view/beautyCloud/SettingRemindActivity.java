/*
 * Lets a user switch one reminder on or off, pick its date, time and repeat mode, and send that
 * choice to a server. onCreate builds the views and fills the pickers with the current clock time.
 * initData then overwrites these with the values passed in selfData: clock id, name, on flag, time
 * string and repeat index. Clicks on the date and time buttons go through dateandtimeHandler to
 * managed dialogs, whose listeners write back into the mYear..mMinute fields and the button
 * labels. On submit the two labels themselves become the time that is sent, and onSucceed turns
 * the server's result code into a toast through MyHandler and may close the page.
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

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.Calendar;

import org.json.JSONObject;

public class SettingRemindActivity extends BaseActivity {
    private static final String TAG = "SettingRemindActivity";

    private Button btnSettingRemindBackTo, btnSubmitMySettingRemind,
            btnSettingRemindSwitch;

    /**
     * Six repeat labels in a fixed order; remindWay is an index into this array, and that index is
     * the value sent to the server.
     */
    private String[] item;

    /**
     * True while the reminder is off and the time and repeat rows are hidden; each switch click
     * flips it, and requestSubmitSetting reads it to decide what to send.
     */
    private boolean isSwitchEvenClick = true;

    private String item1, item2, item3, item4, item5, item6;

    /**
     * Ids passed to showDialog; onCreateDialog and onPrepareDialog switch on the same two values.
     */
    private static final int DATE_DIALOG_ID = 1;

    private static final int TIME_DIALOG_ID = 3;

    /**
     * Message codes for MyHandler, each mapped to one toast.
     */
    private static final int MSG_SAVE_SECCESS = 0;

    private static final int MSG_SAVE_FAIL = 1;

    private static final int MSG_NO_NET = 2;

    private Handler handler;

    private Button btnUserSelectDate1;

    private Button btnUserSelectTime1;

    private TextView tvSettingItemName, tvShowRepeatWay;

    private RelativeLayout rlRepeatWay, rlSettingTime;

    /**
     * Currently chosen date and time; mMonth is zero-based like Calendar.MONTH, so the display and
     * the parser add or subtract one.
     */
    private int mYear;

    private int mMonth;

    private int mDay;

    private int mHour;

    private int mMinute;

    private String beautyClockId, remindName, remindTime;

    private int remindIsNeed;// 是否需要提醒

    private int remindWay;// 重复方式

    private boolean isClose;// 闹钟是否关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_remind);
        initView();
        initData();

    }

    private void initView() {
        btnSettingRemindBackTo = (Button) findViewById(R.id.btn_setting_remind_back_to);
        btnSubmitMySettingRemind = (Button) findViewById(R.id.btn_submit_my_setting_remind);
        tvSettingItemName = (TextView) findViewById(R.id.tv_setting_item_name);
        btnSettingRemindSwitch = (Button) findViewById(R.id.btn_setting_remind_switch);
        btnUserSelectDate1 = (Button) findViewById(R.id.btn_user_select_date1);
        btnUserSelectTime1 = (Button) findViewById(R.id.btn_user_select_time1);
        rlRepeatWay = (RelativeLayout) findViewById(R.id.rl_repeat_way);
        tvShowRepeatWay = (TextView) findViewById(R.id.tv_show_repeat_way);
        rlSettingTime = (RelativeLayout) findViewById(R.id.rl_setting_time);
        btnSettingRemindBackTo.setOnClickListener(this);
        btnSubmitMySettingRemind.setOnClickListener(this);
        btnSettingRemindSwitch.setOnClickListener(this);
        btnUserSelectDate1.setOnClickListener(this);
        btnUserSelectTime1.setOnClickListener(this);
        rlRepeatWay.setOnClickListener(this);
        handler = new MyHandler();

        // Seeds the fields with the current time; setDateTime and setTimeOfDay then read the clock
        // again and write the labels, so both buttons show a value even when no stored reminder
        // time follows.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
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
        item = new String[] { item1, item2, item3, item4, item5, item6 };
        // These five values come from the launching page's selfData; remindIsNeed 0 means on and 1
        // means off, and any other value leaves the flag at its initial off state with row
        // visibility as the layout sets it.
        beautyClockId = selfData.getString("beautyClockId");
        remindName = selfData.getString("beautyClockName");
        remindIsNeed = selfData.getInt("beautyClockIsNeed");
        remindTime = selfData.getString("beautyClockTime");
        remindWay = selfData.getInt("beautyClockWay");
        tvSettingItemName.setText(remindName);
        if (remindIsNeed == 0) {// 表示需要提醒
            rlSettingTime.setVisibility(View.VISIBLE);
            rlRepeatWay.setVisibility(View.VISIBLE);
            btnSettingRemindSwitch
                    .setBackgroundResource(R.drawable.yun_kaiguan2);
            isSwitchEvenClick = false;
        } else if (remindIsNeed == 1) {// 表示不提醒
            rlSettingTime.setVisibility(View.GONE);
            rlRepeatWay.setVisibility(View.GONE);
            btnSettingRemindSwitch
                    .setBackgroundResource(R.drawable.yun_kaiguan1);
            isSwitchEvenClick = true;
        }
        LogUtil.d(TAG, "初始化时间之前-->mYear:" + mYear + ",mMonth:" + mMonth
                + ",mDay:" + mDay + ",mHour:" + mHour + ",mMinute:" + mMinute);
        // Expects year/month/day, a space, then hour:minute, with a one-based month, so a month
        // field of "3" is stored as mMonth 2; a null string throws at equals, a string without a
        // space throws at a[1], and a non-numeric part throws NumberFormatException.
        if (!remindTime.equals("")) {
            String[] a = remindTime.split(" ");
            String[] dateString = a[0].split("/");
            String[] timeString = a[1].split(":");
            LogUtil.d(TAG, "remindTime-->" + remindTime);
            mYear = Integer.parseInt(dateString[0]);
            mMonth = Integer.parseInt(dateString[1]) - 1;
            mDay = Integer.parseInt(dateString[2]);
            mHour = Integer.parseInt(timeString[0]);
            mMinute = Integer.parseInt(timeString[1]);
            LogUtil.d(TAG, "初始化时间之后-->mYear:" + mYear + ",mMonth:" + mMonth
                    + ",mDay:" + mDay + ",mHour:" + mHour + ",mMinute:"
                    + mMinute);
            updateDateDisplay();
            updateTimeDisplay();
        }
        // remindWay must lie in 0..5, otherwise item[remindWay] throws before the label is set.
        LogUtil.d(TAG, "初始化重复方式之前-->remindWay" + item[remindWay]);
        tvShowRepeatWay.setText(item[remindWay]);
        LogUtil.d(TAG, "初始化重复方式之后-->remindWay" + item[remindWay]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_setting_remind_back_to:
                PageManage.goBack();
                break;
            case R.id.btn_submit_my_setting_remind:
                // Either connection check is enough; with neither, no request is made and
                // MSG_NO_NET only shows a toast.
                if (Util.isNetworkConnected(SettingRemindActivity.this)
                        || Util.isWifiConnected(SettingRemindActivity.this)) {
                    requestSubmitSetting();
                } else {
                    handler.sendEmptyMessage(MSG_NO_NET);
                }
                break;
            case R.id.btn_setting_remind_switch:// 闹钟开关
                // Uses the same visuals as initData: yun_kaiguan2 with the rows shown for on, and
                // yun_kaiguan1 with the rows hidden for off.
                if (isSwitchEvenClick == true) {
                    rlSettingTime.setVisibility(View.VISIBLE);
                    rlRepeatWay.setVisibility(View.VISIBLE);
                    btnSettingRemindSwitch
                            .setBackgroundResource(R.drawable.yun_kaiguan2);
                    isSwitchEvenClick = false;
                } else {
                    rlSettingTime.setVisibility(View.GONE);
                    rlRepeatWay.setVisibility(View.GONE);
                    btnSettingRemindSwitch
                            .setBackgroundResource(R.drawable.yun_kaiguan1);
                    isSwitchEvenClick = true;
                }
                break;
            case R.id.btn_user_select_time1:
                // A new Message has what 0, the same value as SHOW_DATAPICK, so setting
                // SHOW_TIMEPICK here is what routes this click to the time picker rather than the
                // date picker.
                Message msg2 = new Message();
                if (btnUserSelectTime1.equals((Button) v)) {
                    msg2.what = SHOW_TIMEPICK;
                }
                dateandtimeHandler.sendMessage(msg2);
                break;
            case R.id.btn_user_select_date1:
                Message msg = new Message();
                if (btnUserSelectDate1.equals((Button) v)) {
                    msg.what = SHOW_DATAPICK;
                }
                dateandtimeHandler.sendMessage(msg);
                break;
            case R.id.rl_repeat_way:
                // The list opens with the current remindWay checked; picking a row updates both
                // the label and the index and closes the list, while Cancel leaves both unchanged.
                // The index reaches the server only on submit.
                new AlertDialog.Builder(SettingRemindActivity.this)
                        .setSingleChoiceItems(item, remindWay,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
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

    /**
     * When on, the time sent is the two button labels joined by a space, so mMonth 2, mDay 5,
     * mHour 9 and mMinute 7 give the year followed by "-03-05 9:07", and repeat index 3 is sent as
     * "3"; when off, both values are empty strings.
     */
    private void requestSubmitSetting() {// 向服务器提交设置内容
        String newRemindWay = "";
        if (isSwitchEvenClick == false) {// 闹钟打开状态
            remindTime = btnUserSelectDate1.getText().toString() + " "
                    + btnUserSelectTime1.getText().toString();
            newRemindWay = remindWay + "";
        } else if (isSwitchEvenClick == true) {
            remindTime = "";
            newRemindWay = "";
        }
        // The business type name must match the check in onSucceed, where the reply is handled; no
        // session object is passed.
        RequestEntity requestEntity = new RequestEntity(
                "BeautifulWarnSetting",
                SettingRemindActivity.this);
        MyBean param = requestEntity.getRequestParam();
        param.putString("a", LocalBusiness
                .getUserId());
        param.putString("b", beautyClockId);
        param.putString("c", remindTime);
        param.putString("d", newRemindWay);
        param.putString("z", LocalBusiness
                .getUserToken());
        PortBusiness.getInstance().startBusiness(requestEntity, null);
    }

    @Override
    public void onSucceed(String businessType, boolean isCache,
            JSONObject response, Object session) {
        super.onSucceed(businessType, isCache, response, session);
        if (businessType.equals("BeautifulWarnSetting")) {
            // optInt yields 0 when "a" is missing or not numeric, and setSubmitSettingStatus
            // treats 0 as success.
            int result = response.optInt("a");
            setSubmitSettingStatus(result);
        }
    }

    /**
     * Code 0 shows the success toast and closes the page, code 1 shows the failure toast and keeps
     * the page open so the user can resubmit, and any other code changes nothing visible.
     */
    private void setSubmitSettingStatus(int result) {
        switch (result) {
            case 0:
                handler.sendEmptyMessage(MSG_SAVE_SECCESS);
                finish();
                break;
            case 1:
                handler.sendEmptyMessage(MSG_SAVE_FAIL);
                break;
            default:
                break;
        }
    }

    // 日期控件的日期--数据改变的监听器
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            // monthOfYear from the picker is zero-based, the same as mMonth, so it is stored
            // unchanged.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    // 时间控件的时间--数据改变的监听器
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // hourOfDay runs from 0 to 23 because the dialog is built in 24-hour mode.
            mHour = hourOfDay;
            mMinute = minute;
            updateTimeDisplay();
        }
    };

    /**
     * Created in initView during onCreate, so it handles messages on the main thread, where it
     * turns each message code into a toast.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE_SECCESS:
                    Util.myToast(SettingRemindActivity.this, SettingRemindActivity.this.getResources()
                            .getString(R.string.set_success));
                    break;
                case MSG_SAVE_FAIL:
                    Util.myToast(SettingRemindActivity.this, SettingRemindActivity.this.getResources()
                            .getString(R.string.set_fail));
                    break;
                case MSG_NO_NET:
                    Util.myToast(SettingRemindActivity.this, getResources()
                            .getString(R.string.net_isnot_available));
                    break;
                default:
                    break;
            }

        }
    }

    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }

    /**
     * Pads the month and day to two digits and leaves the year unpadded, so mMonth 2 and mDay 5
     * give "-03-05" after the year; the month is shifted back to one-based here.
     */
    private void updateDateDisplay() {
        btnUserSelectDate1
                .setText(new StringBuilder()
                        .append(mYear)
                        .append("-")
                        .append(
                                (mMonth + 1) < 10 ? ("0" + (mMonth + 1))
                                        : (mMonth + 1))
                        .append("-")
                        .append((mDay < 10) ? ("0" + mDay) : mDay));
    }

    private void setTimeOfDay() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        updateTimeDisplay();
    }

    /**
     * Only the minute is padded, so hour 9 and minute 7 show "9:07", while 14 and 30 show "14:30".
     */
    private void updateTimeDisplay() {
        btnUserSelectTime1
                .setText(new StringBuilder().append(mHour)
                        .append(":")
                        .append((mMinute < 10) ? ("0" + mMinute) : mMinute));
    }

    private static final int SHOW_TIMEPICK = 2;

    private static final int SHOW_DATAPICK = 0;

    /**
     * Only turns a picker click into a showDialog call on the thread that built the activity; a
     * what value other than the two cases is ignored.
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

    /**
     * Managed dialogs are built once per id and then reused, so the start values here matter only
     * for the first showing; an unknown id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
                break;
            case TIME_DIALOG_ID:
                dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
                        mMinute, true);
                break;
        }
        return dialog;
    }

    /**
     * Runs before every showing and pushes the current fields into the cached dialog, so a
     * reopened picker shows the time loaded in initData or the last value chosen.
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
}
