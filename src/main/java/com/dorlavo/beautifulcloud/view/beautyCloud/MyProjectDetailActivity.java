/*
 * Shows the detail of one nursing project for the signed-in user and lets them change its
 * appointment and reminder times. init wires the views and calls request, which asks for the
 * project by the ids value in selfData. onSucceed fills the screen when the reply tagged "data"
 * arrives, and turns replies tagged "yuyue" or "tixing" into Handler messages that MyHandler shows
 * as toasts. A change goes through showDateDialog, which stores the chosen moment in the new*
 * fields before calling requestChangeYuyueTime or requestChangeTixingTime, because both requests
 * read those fields.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProjectDetailActivity extends BaseActivity {

	private static final String TAG = "MyProjectDetailActivity";
	/**
	 * Held in a field so the button listeners built in showTimeSelectDialog can dismiss the dialog
	 * they belong to.
	 */
	private AlertDialog timeSelectDialog;
	private RelativeLayout rl_yuyue_time, rl_tixing_time;
	private TextView tv_text_tixing, tv_start_time, tv_liaocheng_zhouqi,
			tv_huli_jiange, tv_xiaci_time;
	private TextView tv_yuyue_time, tv_tixing_time, btn_yuyue_change,
			btn_tixing_change, tv_project_title, tv_project_summary;
	private LinearLayout ll_imageview_container;
	private ImageLoadStackManage manager;

	/**
	 * Only newSecond gets an explicit 0, and nothing else in this class assigns it, so the seconds
	 * part of every change request is 0.
	 */
	private int newYear, newMonth, newDay, newHour, newMinute, newSecond = 0;
	private Button btn_back;
	private LayoutInflater inflater;

	private TextView btn_xiaoguo_ceshi;

	/**
	 * Message codes passed from onSucceed to MyHandler; each of the four values selects one toast.
	 */
	private final int YUYUE_SUECCESS = 0;
	private final int YUYUE_FAIL = 1;
	private final int TIXING_SUECCESS = 2;
	private final int TIXING_FAIL = 3;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprojectdetail);
		init();
	}

	private void init() {
		handler = new MyHandler();
		manager = ImageLoadStackManage.getInstance();
		inflater = getLayoutInflater();

		rl_yuyue_time = (RelativeLayout) findViewById(R.id.rl_yuyue_time);
		rl_tixing_time = (RelativeLayout) findViewById(R.id.rl_tixing_time);
		rl_yuyue_time.setOnClickListener(this);
		rl_tixing_time.setOnClickListener(this);
		tv_text_tixing = (TextView) findViewById(R.id.tv_text_tixing);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_liaocheng_zhouqi = (TextView) findViewById(R.id.tv_liaocheng_zhouqi);
		tv_huli_jiange = (TextView) findViewById(R.id.tv_huli_jiange);
		tv_xiaci_time = (TextView) findViewById(R.id.tv_xiaci_time);
		tv_yuyue_time = (TextView) findViewById(R.id.tv_yuyue_time);
		tv_tixing_time = (TextView) findViewById(R.id.tv_tixing_time);
		tv_project_title = (TextView) findViewById(R.id.tv_project_title);
		tv_project_summary = (TextView) findViewById(R.id.tv_project_summary);
		btn_tixing_change = (TextView) findViewById(R.id.btn_tixing_change);
		btn_yuyue_change = (TextView) findViewById(R.id.btn_yuyue_change);
		ll_imageview_container = (LinearLayout) findViewById(R.id.ll_imageview_container);
		btn_xiaoguo_ceshi=(TextView)findViewById(R.id.btn_xiaoguo_ceshi);
		btn_tixing_change.setOnClickListener(this);
		btn_yuyue_change.setOnClickListener(this);
		btn_xiaoguo_ceshi.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		request();
	}

	/**
	 * The session tag "data" passed to startBusiness is what onSucceed later matches to treat the
	 * reply as the project detail.
	 */
	private void request() {
		RequestEntity entity = new RequestEntity("MyNursingProjectDetail", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("z", LocalBusiness.getUserToken());
		bean.putString("b", selfData.getString("ids"));
		PortBusiness.getInstance().startBusiness(entity, "data");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_xiaoguo_ceshi:
			PageManage.toPage(PageDataKey.startCamara);
			break;
		// Tapping a row only reveals its time text and change button; the dialog opens from the
		// button itself.
		case R.id.rl_yuyue_time:
			tv_yuyue_time.setVisibility(View.VISIBLE);
			btn_yuyue_change.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_yuyue_change:
			showDateDialog(tv_yuyue_time, 0);
			break;
		case R.id.rl_tixing_time:
			tv_text_tixing.setText("提醒时间：");
			btn_tixing_change.setVisibility(View.VISIBLE);
			tv_tixing_time.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_tixing_change:
			showDateDialog(tv_tixing_time, 1);
			break;
		}
	}

	/**
	 * optString turns each element into a string, so the list keeps the array's order and length.
	 */
	private ArrayList<String> convert(JSONArray datas) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < datas.length(); i++) {
			list.add(datas.optString(i));
		}
		return list;
	}

	/**
	 * Sends the date built from the new* fields, so it must run after the dialog has filled them;
	 * type 0 in "e" and the session tag "yuyue" mark this as an appointment change.
	 */
	private void requestChangeYuyueTime() {
		RequestEntity entity = new RequestEntity("ChangeAppointmentTime", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", selfData.getString("ids"));
		bean.putString("d", "" + newYear + "-" + newMonth + "-" + newDay + " "
				+ newHour + ":" + newMinute + ":" + newSecond);
		// Value 0 is what separates this request from requestChangeTixingTime, which uses the same
		// endpoint.
		bean.putInt("e", 0);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, "yuyue");
	}

	/**
	 * Same request as requestChangeYuyueTime except for "e" set to 1 and the session tag "tixing".
	 * For a chosen month 3, day 5, 07:05, "d" ends in "-3-5 7:5:0", with no zero padding.
	 */
	private void requestChangeTixingTime() {
		RequestEntity entity = new RequestEntity("ChangeAppointmentTime", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", selfData.getString("ids"));
		bean.putString("d", "" + newYear + "-" + newMonth + "-" + newDay + " "
				+ newHour + ":" + newMinute + ":" + newSecond);
		bean.putInt("e", 1);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, "tixing");
	}

	/**
	 * Opens two dialogs in turn: a date picker and then, on OK, a 24-hour time picker. type
	 * selects the request sent on the second OK, 0 for the appointment and any other value for the
	 * reminder.
	 */
	private void showDateDialog(final TextView tv, final int type) {
		AlertDialog.Builder startDate = new AlertDialog.Builder(this);
		startDate.setTitle(R.string.tv_select_date);
		final DatePicker date = new DatePicker(this);
		final Calendar c1 = Calendar.getInstance();
		// Keep the picked date from going before today
		date.init(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
				c1.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Each check calls date.init again with this same listener so the clamped
						// value replaces what the user scrolled to. If today is month index 5, day
						// 10, scrolling back to month 4 of this year resets the month to 5. A day
						// before 10 is raised only while the month is not past 5.
						if (year < c1.get(Calendar.YEAR)) {
							year = c1.get(Calendar.YEAR);
							date.init(year, monthOfYear,
									dayOfMonth, this);
						}
						if (monthOfYear < c1.get(Calendar.MONTH)
								&& year <= c1.get(Calendar.YEAR)) {
							monthOfYear = c1.get(Calendar.MONTH);
							date.init(year, monthOfYear, dayOfMonth,
									this);
						}
						if (dayOfMonth < c1.get(Calendar.DAY_OF_MONTH)
								&& monthOfYear <= c1.get(Calendar.MONTH)
								&& year <= c1.get(Calendar.YEAR))
							date.init(year, monthOfYear,
									c1.get(Calendar.DAY_OF_MONTH), this);

					}
				});
		startDate.setView(date);
		startDate.setPositiveButton(getResources()
				.getString(R.string.tv_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder startTime = new AlertDialog.Builder(
								MyProjectDetailActivity.this);
						startTime.setTitle(R.string.tv_select_time);
						final TimePicker time = new TimePicker(
								MyProjectDetailActivity.this);
						time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {
								// The limit is the current hour and minute taken at each change,
								// and applies only when today was picked in the first dialog.
								Calendar c = Calendar.getInstance();
								if (date.getYear() != c.get(Calendar.YEAR)
										|| date.getMonth() != c.get(Calendar.MONTH)
										|| date.getDayOfMonth() != c.get(Calendar.DAY_OF_MONTH))
									return;
								// An hour earlier than now jumps to the current hour and keeps the
								// chosen minute. A minute earlier than now, with the hour not past
								// the current one, is raised to the current minute; at 14:30,
								// picking 14:20 gives 14:30.
								if (hourOfDay < c.get(Calendar.HOUR_OF_DAY)) {
									time.setCurrentHour(c
											.get(Calendar.HOUR_OF_DAY));
									time.setCurrentMinute(minute);
								}
								if (minute < c.get(Calendar.MINUTE)
										&& hourOfDay <= c
												.get(Calendar.HOUR_OF_DAY)) {
									time.setCurrentHour(hourOfDay);
									time.setCurrentMinute(c
											.get(Calendar.MINUTE));
								}
							}
						});
						time.setIs24HourView(true);
						startTime.setView(time);
						startTime.setPositiveButton(
								getResources().getString(R.string.tv_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										newYear = date.getYear();
										// DatePicker months count from 0, so picking March gives
										// getMonth() of 2 and newMonth of 3.
										newMonth = date.getMonth() + 1;
										newDay = date.getDayOfMonth();
										newHour = time.getCurrentHour();
										newMinute = time.getCurrentMinute();

										newYear = date.getYear();
										// Hour and minute are padded to two digits for display
										// only; 7 and 5 show as 07:05, while month and day stay
										// unpadded.
										String newHours = newHour + "";
										if (newHour < 10) {
											newHours = "0" + newHours;
										}
										String newMinutes = newMinute + "";
										if (newMinute < 10) {
											newMinutes = "0" + newMinutes;
										}
										tv.setText("" + newYear + "年"
												+ newMonth + "月" + newDay + "日"
												+ " " + newHours
												+ ":" + newMinutes);
										// The request reads the fields set just above, so they
										// must be assigned before this call.
										if (type == 0) {
											requestChangeYuyueTime();
										} else {
											requestChangeTixingTime();
										}
									}
								});
						startTime.setNegativeButton(getResources().getString(
								R.string.tv_cancel), null);
						startTime.create().show();
					}
				});
		startDate.setNegativeButton(getResources().getString(R.string.tv_cancel), null);
		startDate.create().show();
	}

	/**
	 * A one-dialog date chooser that updates newYear, newMonth and newDay as the picker moves.
	 * newHour and newMinute keep whatever values they held before, and they appear in the text and
	 * in the request.
	 */
	private void showTimeSelectDialog(final TextView tv, final int type) {
		timeSelectDialog = new AlertDialog.Builder(this).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_time_select, null);
		DatePicker dp_time = (DatePicker) view.findViewById(R.id.dp_time);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		final Calendar c = Calendar.getInstance();
		// Seeds the fields with today so OK without moving the picker still sends a full date.
		newYear = c.get(Calendar.YEAR);
		newMonth = c.get(Calendar.MONTH) + 1;
		newDay = c.get(Calendar.DAY_OF_MONTH);
		dp_time.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						newYear = year;
						newMonth = monthOfYear + 1;
						newDay = dayOfMonth;
					}
				});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv.setText("" + newYear + "年" + newMonth + "月" + newDay + "日"
						+ newHour + "时" + newMinute + "分");
				if (type == 0) {
					requestChangeYuyueTime();
				} else {
					requestChangeTixingTime();
				}
				timeSelectDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSelectDialog.dismiss();
			}
		});
		// The content view is set after show(), since AlertDialog installs its own layout when it
		// is first shown and would replace a view set earlier.
		timeSelectDialog.show();
		timeSelectDialog.getWindow().setContentView(view);
	}

	@Override
	public void onSucceed(final String businessType, boolean isCache,
			final JSONObject response, Object session) {
		// session carries the tag given to startBusiness, which tells the project detail apart
		// from the two change replies.
		if ("data".equals(session)) {
			// Expects the detail under key "a" as an object; keys "b" to "i" fill the text fields
			// in order.
			final JSONObject data = response.optJSONObject("a");
			tv_start_time.setText(data.optString("b"));
			tv_liaocheng_zhouqi.setText(data.optString("c"));
			tv_huli_jiange.setText(data.optString("d"));
			tv_xiaci_time.setText(data.optString("e"));
			// A blank or whitespace-only time shows the 未设置 placeholder in place of an empty
			// field.
			if (data.optString("f").trim().equals("")) {
				tv_yuyue_time.setText("未设置");
			} else {
				tv_yuyue_time.setText(data.optString("f"));
			}
			if (data.optString("g").trim().equals("")) {
				tv_tixing_time.setText("未设置");
			} else {
				tv_tixing_time.setText(data.optString("g"));
			}
			tv_project_title.setText(data.optString("h"));
			// The summary is parsed as HTML, so its markup is rendered and not shown as tags.
			tv_project_summary.setText(Html.fromHtml(data.optString("i")));
			final JSONArray imageUris = data.optJSONArray("j");
			// One item view is inflated per entry in "j"; the bitmap loads through the shared
			// manager and is set as the ImageView background when it arrives.
			for (int i = 0; i < imageUris.length(); i++) {
				// Copied into a final local so the click listener below can open the large-image
				// page at this index.
				final int position = i;
				View view = inflater.inflate(R.layout.item_project_imageview,
						null);
				final ImageView iv_project_imageview = (ImageView) view
						.findViewById(R.id.iv_project_imageview);
				manager.loadBitmap(imageUris.optString(i),
						new ImageLoadStackManage.loadListener() {

							@Override
							public void onLoadSuccee(String url, Bitmap bitmap) {
								BitmapDrawable drawable = new BitmapDrawable(
										bitmap);
								iv_project_imageview
										.setBackgroundDrawable(drawable);
							}
						});
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv_project_imageview
						.getLayoutParams();
				// The first image has no left margin; each later one is spaced from the one before
				// it. The cast truncates the value from Util.getDensity before multiplying, so 1.5
				// gives 16 and 2.0 gives 32.
				if (i != 0) {
					p.leftMargin = (int) Util
							.getDensity(MyProjectDetailActivity.this) * 16;
				}
				iv_project_imageview.setLayoutParams(p);
				iv_project_imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyBean bean = DataManage
								.LookupPageData(PageDataKey.bigImage);
						// The large-image page gets the list from "k", not "j", together with the
						// index of the tapped thumbnail.
						bean.putStringArrayList("images",
								convert(data.optJSONArray("k")));
						bean.putInt("cid", position);
						PageManage
								.toPageUnfinishSelf(PageDataKey.bigImage);
					}
				});
				ll_imageview_container.addView(view);
			}
		} else if ("yuyue".equals(session)) {
			// A code of 0 under "a" counts as success; any other value, or a missing key, which
			// optInt reads as 0 only when absent, decides between the two toasts.
			if (response.optInt("a") == 0) {
				handler.sendEmptyMessage(YUYUE_SUECCESS);
			} else {
				handler.sendEmptyMessage(YUYUE_FAIL);
			}
		} else if ("tixing".equals(session)) {
			if (response.optInt("a") == 0) {
				handler.sendEmptyMessage(TIXING_SUECCESS);
			} else {
				handler.sendEmptyMessage(TIXING_FAIL);
			}
		}
	}

	/**
	 * Turns the four message codes from onSucceed into short toasts; any other code is ignored.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YUYUE_SUECCESS:
				Toast.makeText(MyProjectDetailActivity.this, "修改预约时间成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case YUYUE_FAIL:
				Toast.makeText(MyProjectDetailActivity.this, "修改预约时间失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case TIXING_SUECCESS:
				Toast.makeText(MyProjectDetailActivity.this, "修改提醒时间成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case TIXING_FAIL:
				Toast.makeText(MyProjectDetailActivity.this, "修改提醒时间失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
}
