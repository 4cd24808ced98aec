/*
 * Shows one service project's details and lets the user either chat with the project's adviser or
 * book an appointment time that is sent to that adviser as a chat message. initTop reads the
 * project id and salon id from the shared ServiceProject page data. onResume sends the HuliDetail
 * request each time the page comes to the front, and onSucceed fills the title, HTML description
 * and image strip and stores the adviser id from field "f". Both action buttons first look for
 * that adviser in the local friend list; if the adviser is absent, they open PinyongGuwenActivity
 * with the salon id instead. Booking runs a date dialog, then a time dialog, then a confirm dialog
 * that sends AddConsultRecord and opens the chat page.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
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

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.skinTest.PinyongGuwenActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoServiceProjectIntroduceActivity extends TitleActivity {
	/**
	 * Request code used by both buttons when they open PinyongGuwenActivity to pick an adviser.
	 */
	private static final int REQUEST_CODE = 3;
	TextView title, detil;
	HorizontalListView horizontallistview;
	ProjcetListAdapter iProjcetListAdapter;
	JSONArray getaArray;
	JSONArray getArrayBigArrayImag;
	private RelativeLayout zixun;
	private RelativeLayout yuyue;

	String bProjectId_s; // 项目ID
	String meirongyuanId; // 美容院ID
	/**
	 * Stays "-1" until a HuliDetail response replaces it with field "f". Until then, the
	 * friend-list lookups only match a friend whose "b" is "-1".
	 */
	private String dGuwenId_d = "-1"; // 顾问ID

	private AlertDialog dialog;
	private AlertDialog timeSelectDialog;
	private AlertDialog msgDialog;
	private AlertDialog clocktimeSelectDialog;

	/**
	 * Date chosen in showTimeSelectDialog, with the month stored 1-based, so March is 3.
	 */
	private int newYear;
	private int newMonth;
	private int newDay;

	/**
	 * Time chosen in clockSelectDialog, in 24-hour form.
	 */
	private int hourOfDay;
	private int minute;

	private String projectName;// 项目名称

	/**
	 * Booking text and time string built when the time is confirmed; time is sent as field "d" of
	 * AddConsultRecord.
	 */
	String msg;
	String time;

	public void initTop() {

		// FindNewProjectListAdapter writes these two keys into the shared ServiceProject page data
		// before opening this page.
		MyBean iData = DataManage.LookupPageData(PageDataKey.ServiceProject);
		bProjectId_s = iData.getString("jigouid_s");
		BaseLog.print(bProjectId_s + "---bProjectId_s");

		meirongyuanId = iData.getString("meirongyuanId");
		BaseLog.print(meirongyuanId + "---meirongyuanId");

		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_content.setText(getResources().getString(R.string.tv_projcet));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		imap = (RelativeLayout) findViewById(R.id.map_lay);
		imap.setVisibility(View.GONE);
		title_cap = (ImageView) findViewById(R.id.title_cap);
		title_cap.setVisibility(View.GONE);

	}

	@Override
	public void init() {
		setContentView(R.layout.activity_service_introduce);
		// initTop runs after setContentView because it looks up title-bar views in this layout.
		initTop();
		zixun = (RelativeLayout) findViewById(R.id.zixun);
		yuyue = (RelativeLayout) findViewById(R.id.yuyue);
		title = (TextView) findViewById(R.id.title);
		detil = (TextView) findViewById(R.id.detil);
		horizontallistview = (HorizontalListView) findViewById(R.id.horizontallistview);

	}

	/**
	 * 请求项目页面数据
	 * */
	private void request() {
		// Passing this as the listener routes the reply to onSucceed or onErrorResult under
		// business type "HuliDetail"; parameters are a = user id, b = project id, z = token.
		RequestEntity entity = new RequestEntity("HuliDetail", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", bProjectId_s);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);

	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		yuyue.setOnClickListener(this);
		zixun.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		// Only logs; the page data is actually loaded from onResume through request().
		BaseLog.print("huli requestData");

	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	private void clockSelectDialog() {
		clocktimeSelectDialog = new AlertDialog.Builder(this).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_clock_select, null);
		TimePicker timpPicker = (TimePicker) view.findViewById(R.id.dp_time);
		timpPicker.setIs24HourView(true);
		// The picker and the fields both start at the current time, so pressing OK without moving
		// the picker still books the current hour and minute.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hours = calendar.get(Calendar.HOUR_OF_DAY); // 时间为24小时制
		int minutes = calendar.get(Calendar.MINUTE);
		timpPicker.setCurrentHour(hours);// 设置小时
		timpPicker.setCurrentMinute(minutes);// 设置分钟

		hourOfDay = hours;
		minute = minutes;

		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				BaseLog.print("您选择的时间是：" + hourOfDay + "时" + minute + "分。");
				DoServiceProjectIntroduceActivity.this.hourOfDay = hourOfDay;
				DoServiceProjectIntroduceActivity.this.minute = minute;
			}
		};
		timpPicker.setOnTimeChangedListener(timeListener);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clocktimeSelectDialog.dismiss();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clocktimeSelectDialog.dismiss();
				// Numbers are not zero-padded, so hour 9 and minute 5 give "9时5分". projectName
				// comes from the last HuliDetail response.
				final String msg = "我将在" + newYear + "年" + newMonth + "月" + newDay + "日" + hourOfDay + "时" + minute + "分。预约项目："
						+ projectName.toString();

				// Kept in a field because ProjectOrder reads it as request parameter "d".
				time = newYear + "年" + newMonth + "月" + newDay + "日" + hourOfDay + "时" + minute + "分";
				DoServiceProjectIntroduceActivity.this.msg = msg;

				msgDialog = new AlertDialog.Builder(DoServiceProjectIntroduceActivity.this).setTitle("提示：您将发送一条消息给您的顾问").setMessage(msg)
						.setPositiveButton("发送", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(DoServiceProjectIntroduceActivity.this, msg, 1000).show();

								// The chat page reads the friend id, icon, name and msg from this
								// shared page data.
								MyBean bean = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);

								// The booking request is only sent here; its outcome is shown
								// later as a toast, and the chat page opens without waiting for
								// it.
								ProjectOrder();

								try {
									// Fields b, c and d of the adviser record become the chat
									// partner's id, icon and name. With no matching record the
									// null result throws, the catch logs it and the chat page is
									// not opened.
									JSONObject item = getPinyongInfoById();
									String idString = item.optString("b");
									String iconString = item.optString("c");
									String nameString = item.optString("d");

									bean.putString("src_FriendId_s", idString);
									bean.putString("src_FriendIcon_s", iconString);
									bean.putString("src_FriendName_s", nameString);
									bean.putString("msg", msg);
									PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);

								} catch (Exception e) {
									Log.e("fan", "" + e.toString());
								}
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								msgDialog.dismiss();
							}
						}).create();
				msgDialog.show();
			}
		});

		clocktimeSelectDialog.show();
		// setContentView comes after show() so the custom layout replaces the content the dialog
		// installs when it is first shown.
		clocktimeSelectDialog.setContentView(view);

	}

	private void showTimeSelectDialog() {
		timeSelectDialog = new AlertDialog.Builder(this).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_data_select, null);
		DatePicker dp_time = (DatePicker) view.findViewById(R.id.dp_time);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		Calendar c = Calendar.getInstance();
		newYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; the field keeps month + 1 for display, while DatePicker.init
		// below takes the raw 0-based value.
		newMonth = c.get(Calendar.MONTH) + 1;
		newDay = c.get(Calendar.DAY_OF_MONTH);

		dp_time.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						newYear = year;
						newMonth = monthOfYear + 1;
						newDay = dayOfMonth;
					}
				});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSelectDialog.dismiss();
				// The chosen date stays in newYear, newMonth and newDay, and the time dialog is
				// opened next.
				clockSelectDialog();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSelectDialog.dismiss();
			}
		});

		timeSelectDialog.show();
		timeSelectDialog.getWindow().setContentView(view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.zixun:

			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// If the project's adviser is not in the friend list, the user is sent to pick one,
			// with the salon id passed under extra "g", and no chat opens.
			if (!isEmployAdviser()) {
				Intent intent = new Intent(this, PinyongGuwenActivity.class);
				intent.putExtra("g", meirongyuanId);
				startActivityForResult(intent, REQUEST_CODE);
				Log.e("fan", "资讯顾问-1");
				return;
			}

			try {
				// Opens a plain chat with the adviser; unlike the booking path, no "msg" key is
				// written.
				MyBean bean = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
				JSONObject item = getPinyongInfoById();
				Log.e("fan", "资讯顾问-2" + item.toString());

				String idString = item.optString("b");
				String iconString = item.optString("c");
				String nameString = item.optString("d");

				bean.putString("src_FriendId_s", idString);
				bean.putString("src_FriendIcon_s", iconString);
				bean.putString("src_FriendName_s", nameString);
				
				PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);

			} catch (Exception e) {
				Log.e("fan", "资讯顾问" + e.toString());
			}

			break;

		case R.id.yuyue:
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Booking needs the adviser in the friend list too; otherwise the same adviser-picking
			// page opens instead of the date dialog.
			if (!isEmployAdviser()) {
				Intent intent = new Intent(this, PinyongGuwenActivity.class);
				intent.putExtra("g", meirongyuanId);
				startActivityForResult(intent, REQUEST_CODE);
				return;
			}

			showTimeSelectDialog();

			break;

		default:
			break;
		}
	}

	private JSONObject getPinyongInfoById() {
		// Linear scan of the friend list that returns the first entry whose "b" equals dGuwenId_d.
		// It returns null when the list is null or nothing matches.
		JSONArray iguwenJsonArray = Facade4db.searchFriendList(1);
		if (iguwenJsonArray != null) {
			for (int i = 0; i < iguwenJsonArray.length(); i++) {
				JSONObject obj = iguwenJsonArray.optJSONObject(i);
				String getGuewenId = obj.optString("b");
				if (getGuewenId.equals(dGuwenId_d)) {
					return obj;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as getPinyongInfoById but only reports whether a match exists: true on the first
	 * match, false for a null list or no match.
	 */
	private boolean isEmployAdviser() {
		boolean result = true;
		JSONArray iguwenJsonArray = Facade4db.searchFriendList(1);
		if (iguwenJsonArray != null) {
			for (int i = 0; i < iguwenJsonArray.length(); i++) {
				JSONObject obj = iguwenJsonArray.optJSONObject(i);
				String getGuewenId = obj.optString("b");
				if (getGuewenId.equals(dGuwenId_d)) {
					return result;
				}
			}
		}
		return false;
	}

	/**
	 * 项目预约
	 */
	private void ProjectOrder() {
		BaseLog.print("服务项目预约");
		// Parameters are a = user id, b = adviser id, c = project id, d = booking time string, z =
		// token.
		RequestEntity entity = new RequestEntity("AddConsultRecord", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", dGuwenId_d);
		bean.putString("c", bProjectId_s);
		bean.putString("d", time);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {

		super.onErrorResult(businessType, errorOn, errorInfo, session);
		BaseLog.print("huli onErrorResult" + errorInfo);
		// Failures are told apart by business type; any other type is only logged.
		if ("AddConsultRecord".equals(businessType)) {
			Util.myToast(this, "预约失败");
		} else if (businessType.equals("HuliDetail")) {
			Util.myToast(this, "加载失败,请检查您的网络");
		}
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		BaseLog.print("护理项目" + response);
		if (businessType.equals("HuliDetail")) {

			// Object "a" carries c = project name, d = HTML description, e and h = image arrays
			// for the strip, and f = adviser id.
			JSONObject item = response.optJSONObject("a");

			title.setText(item.optString("c"));

			projectName = item.optString("c");

			// The description is HTML markup, so it is rendered through Html.fromHtml rather than
			// shown as raw text.
			detil.setText(Html.fromHtml(item.optString("d")));
			getaArray = item.optJSONArray("e");
			getArrayBigArrayImag = item.optJSONArray("h");
			iProjcetListAdapter = new ProjcetListAdapter(this, getaArray, getArrayBigArrayImag);
			horizontallistview.setAdapter(iProjcetListAdapter);
			// Replaced on each successful load, so later friend-list checks compare against this
			// project's adviser.
			dGuwenId_d = item.optString("f");
			BaseLog.print("护理项目 dGuwenId_d" + dGuwenId_d);

		} else if ("AddConsultRecord".equals(businessType)) {
			Util.myToast(this, "预约成功");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume, including the return from the adviser-picking page, so the
		// adviser id and content are refreshed.
		request();

	}
}
