/*
 * Lets the user pick a new date and time for one order and send it to the server. initData reads
 * the order object ("orderList") and the ids from selfData, parses the order's "d" into the date
 * field, and fills the title and the current-day label. setData then shows field "c" and the
 * chosen time with its weekday. Tapping the time row opens a date dialog and then a time dialog;
 * both push choices earlier than now back toward the present, and confirming stores the result in
 * date and redraws the view. Other clicks, including the OK button, send "ChangeYuyueTime" when a
 * date is set; a returned "a" of 0 shows a success toast and closes the page.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 设置排钟
 * 
 * @ClassName MemberOrderSetActivity
 */
public class MemberOrderSetActivity extends BaseActivity
{

	private TextView tv_time;
	private TextView tv_name;
	private TextView tv_order_time;
	private Button btn_ok;
	private JSONObject data;
	private String uid;
	/**
	 * Shared by the display, the picker dialogs and the request; it is null until "d" parses or
	 * the user confirms a time.
	 */
	private Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_set);
		// The order matters: initView finds the text views that initData writes to, and initData
		// sets data and date, which setData reads.
		initView();
		initData();
		setData();
	}

	/**
	 * 控件初始
	 */
	private void initView()
	{
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_order_time = (TextView) findViewById(R.id.tv_order_tiem);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		findViewById(R.id.rel_order_time).setOnClickListener(this);

	}

	/**
	 * 事件初始
	 */
	private void initData()
	{
		data = selfData.getJSONObject("orderList");
		uid = selfData.getString("uid");
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PageManage.goBack();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.tl_order));

		String time = data.optString("d");
		date = Util.stringToDate(time, "yyyy年MM月dd日 HH:mm");
		// The "unset" label is shown when parsing produced no date or when "d" was empty.
		if(date != null && time.length() != 0)
		{
			tv_time.setText(dateTo(date,"yyyy年MM月dd日"));
		}
		else
		{
			tv_time.setText(getResources().getString(R.string.tl_order_unset));
		}
		String name = selfData.getString("name");
		tv_title.setText(name + getResources().getString(R.string.tl_order));

	}

	/**
	 * 发送请求
	 */
	private void sendRequest()
	{
		RequestEntity req = new RequestEntity("ChangeYuyueTime", new IBusinessHandle()
		{
			@Override
			public void onSucceed(String businessType, boolean fromCache, JSONObject res, Object session)
			{
				int num = res.optInt("a");
				// Only an "a" of 0 counts as success and closes the page; any other value shows
				// the error toast and keeps the page open.
				if (num == 0)
				{
					Util.myToast(MemberOrderSetActivity.this, getResources()
							.getString(R.string.tv_updata_complete));
					finish();
				} else
				{
					Util.myToast(MemberOrderSetActivity.this, getResources().getString(R.string.tv_updata_error));
				}
			}

			@Override
			public void onErrorResult(String businessType, String errorCode, String message, Object session)
			{
				Util.myToast(MemberOrderSetActivity.this, getResources().getString(R.string.tv_updata_error));
			}

			@Override
			public void onCancel(String businessType, Object session)
			{

			}
		});
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		// Read again from selfData, so it holds the same value as the uid field set in initData.
		String uid = selfData.getString("uid");
		String pid = data.optString("b");
		params.put("b", uid);
		params.put("c", pid);
		// The server takes "yyyy-MM-dd HH:mm" here, unlike the "年月日" form used for display.
		params.put("d", dateTo(date, "yyyy-MM-dd HH:mm"));
		PortBusiness.getInstance().startBusiness(req, null);
	}

	/**
	 * 处理数据
	 */
	private void setData()
	{
		String name = data.optString("c");
		tv_name.setText(name);
		if (date != null)
		{
			// '*' is not a SimpleDateFormat pattern letter, so it passes through as a marker that
			// is then swapped for the weekday; a Wednesday at 14:30 ends with "周三 14:30".
			String str = dateTo(date, "yyyy年MM月dd日  * HH:mm");
			String week = dateToWeek(date);
			str = str.replace("*", week);
			tv_order_time.setText(str);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.rel_order_time:
				showDateDialog();
				break;

			default:
				// Without a date there is nothing to send, so the click is ignored.
				if(date != null)
				{
					sendRequest();
				}
				break;
		}
	}

	/**
	 * 选择日期
	 */
	private void showDateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tv_select_date);
		final DatePicker date = new DatePicker(this);
		// c holds the moment the dialog opened. The date listener compares against it, and 841
		// reuses it to build the result, so the seconds and milliseconds come from this moment.
		final Calendar c = Calendar.getInstance();
		date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener()
				{
					@Override
					public void onDateChanged(DatePicker arg0, int year, int monthOfYear, int dayOfMonth)
					{
						// Each check pulls the picker back to today's year, month or day when an
						// earlier one is chosen. The next check then sees the value the previous check
						// has set.
						if (year < c.get(Calendar.YEAR))
						{
							year = c.get(Calendar.YEAR);
							date.init(year, monthOfYear, dayOfMonth, this);
						}

						// Example: if today falls in month 5 (zero-based) and month 3 of the
						// current year is picked, it becomes 5 with the same day, and the day
						// check below may then raise the day.
						if (monthOfYear < c.get(Calendar.MONTH) && year <= c.get(Calendar.YEAR))
						{
							monthOfYear = c.get(Calendar.MONTH);
							date.init(year, monthOfYear, dayOfMonth, this);
						}

						if (dayOfMonth < c.get(Calendar.DAY_OF_MONTH) && monthOfYear <= c.get(Calendar.MONTH)
								&& year <= c.get(Calendar.YEAR))
						{
							date.init(year, monthOfYear, c.get(Calendar.DAY_OF_MONTH), this);
						}
					}
				});
		builder.setView(date);
		builder.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				AlertDialog.Builder builderTime = new AlertDialog.Builder(MemberOrderSetActivity.this);
				builderTime.setTitle(R.string.tv_select_time);
				final TimePicker time = new TimePicker(MemberOrderSetActivity.this);
				time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
				{
					private int count = 0;

					@Override
					public void onTimeChanged(TimePicker arg0, int hourOfDay, int minute)
					{
						Calendar c = Calendar.getInstance();
						// The time checks apply only when the picked date is today; for any future
						// day every hour and minute is accepted.
						if (date.getYear() == c.get(Calendar.YEAR) && date.getMonth() == c.get(Calendar.MONTH)
								&& date.getDayOfMonth() == c.get(Calendar.DATE))
						{
							// An earlier hour is replaced by the current hour, keeping the chosen
							// minute.
							if (hourOfDay < c.get(Calendar.HOUR_OF_DAY))
							{
								time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
								time.setCurrentMinute(minute);
							}

							// count limits the minute correction to two changes in a row; a third
							// earlier-minute change is left alone, and any change whose minute is
							// not earlier resets the count.
							if (minute < c.get(Calendar.MINUTE) && hourOfDay <= c.get(Calendar.HOUR_OF_DAY))
							{
								count++;
								if (count <= 2)
								{
									time.setCurrentHour(hourOfDay);
									time.setCurrentMinute(c.get(Calendar.MINUTE));
								}
							} else
							{
								count = 0;
							}
						}
					}
				});
				// The 24-hour view matches the HOUR_OF_DAY values used in the comparisons above.
				time.setIs24HourView(true);
				builderTime.setView(time);
				builderTime.setPositiveButton(getResources().getString(R.string.tv_ok),
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// DatePicker months and Calendar months are both zero-based, so
								// getMonth is passed on directly.
								c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(),
										time.getCurrentMinute());
								// Qualified because the local DatePicker named date hides the
								// field.
								MemberOrderSetActivity.this.date = c.getTime();
								setData();
							}
						});
				builderTime.setNegativeButton(getResources().getString(R.string.tv_cancel), null);
				builderTime.create().show();

			}
		});
		builder.setNegativeButton(getResources().getString(R.string.tv_cancel), null);
		builder.create().show();
	}

	/**
	 * 字符串转为日期类型格式
	 */
	private void stringToDate(String dateString)
	{

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		try
		{

			// On a ParseException the field keeps its previous value.
			date = df.parse(dateString);

		} catch (ParseException e)
		{

			e.printStackTrace();
		}

	}

	/**
	 * 日期转为字符串
	 */
	private String dateTo(Date date, String reg)
	{
		DateFormat df = new SimpleDateFormat(reg);

		// A null date yields null instead of a formatted string.
		if (date == null)
		{
			return null;
		}
		return df.format(date);
	}

	/**
	 * 获取星期几
	 */
	private String dateToWeek(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar numbers Sunday as 1 through Saturday as 7; each is mapped to a Chinese weekday
		// name, and an unmatched value leaves the empty string.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		String dayOfWeekStr = "";

		switch (dayOfWeek)
		{
			case 2:
				dayOfWeekStr = "周一";
				break;
			case 3:
				dayOfWeekStr = "周二";
				break;
			case 4:
				dayOfWeekStr = "周三";
				break;
			case 5:
				dayOfWeekStr = "周四";
				break;
			case 6:
				dayOfWeekStr = "周五";
				break;
			case 7:
				dayOfWeekStr = "周六";
				break;
			case 1:
				dayOfWeekStr = "周天";
				break;
			default:
				break;
		}

		return dayOfWeekStr;
	}

}
