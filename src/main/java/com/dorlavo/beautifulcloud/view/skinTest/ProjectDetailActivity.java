/*
 * Shows one care project fetched from the server and lets a logged-in user book it with their
 * hired adviser. onCreate binds the views and builds the "hire an adviser first" dialog, and
 * request() sends a HuliDetail call. onSucceed uses the reply to fill the title, the HTML summary
 * and an image strip, and to store the adviser and salon ids. Booking starts in onClick, which
 * checks login and the adviser, then goes through a date dialog and a time dialog. It then sends
 * the ProjectOrder request and opens a dialog offering to pass the booking text to the adviser
 * chat. The adviser's name and picture come either from the local friend list or from the hiring
 * page's result.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectDetailActivity extends BaseActivity {
	private Button btn_back;
	private TextView tv_project_title;
	private TextView tv_project_summary;
	private LinearLayout ll_imageview_container;
	private LayoutInflater inflater;
	private ImageLoadStackManage manager;
	private LinearLayout btn_zixunguwen;
	private LinearLayout btn_yuyue;
	private AlertDialog dialog;
	/**
	 * Request code for the hiring page. onActivityResult reads adviser data back only under this
	 * code; the consulting page is started with 4, and its result is not read.
	 */
	private static final int REQUEST_CODE = 3;

	/**
	 * Adviser id, from reply field "f" or from the hiring page's "m" extra. A null, blank or "-1"
	 * value means there is no adviser, and booking then shows the hire dialog.
	 */
	private String guwenId = null;
	/**
	 * Adviser name, and the picture on the next line, used only for the chat page. Both stay null
	 * until they are found in the friend list or returned by the hiring page.
	 */
	private String guwenName = null;
	private String guwenPic = null;
	/**
	 * Salon id from reply field "g". It is passed as extra "g" to the hiring and consulting pages
	 * and as "b" in the booking request.
	 */
	private String meirongyuanId;
	private AlertDialog timeSelectDialog;
	/**
	 * The date chosen in showTimeSelectDialog, with a 1-based month (June is 6). selectTime reads
	 * these fields, so the date dialog has to run first.
	 */
	private int newYear;
	private int newMonth;
	private int newDay;
	/**
	 * Kept as a field so the booking failure handler can close this dialog.
	 */
	private AlertDialog msgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectdetail);
		init();
		// The hire dialog is built once here and shown again by onClick each time the adviser
		// check fails.
		initDialog();
	}

	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("请先预约一位美丽顾问，才能预约项目")
				.setPositiveButton("聘用顾问",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										ProjectDetailActivity.this,
										PinyongGuwenActivity.class);
								// The salon id is only set once the detail reply has arrived;
								// until then this extra is null.
								intent.putExtra("g", meirongyuanId);
								// The hired adviser comes back through onActivityResult, which
								// matches on REQUEST_CODE.
								startActivityForResult(intent, REQUEST_CODE);
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		dialog = builder.create();
	}

	private void init() {
		manager = ImageLoadStackManage.getInstance();
		inflater = getLayoutInflater();
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_project_title = (TextView) findViewById(R.id.tv_project_title);
		tv_project_summary = (TextView) findViewById(R.id.tv_project_summary);
		ll_imageview_container = (LinearLayout) findViewById(R.id.ll_imageview_container);
		btn_zixunguwen = (LinearLayout) findViewById(R.id.btn_zixunguwen);
		btn_yuyue = (LinearLayout) findViewById(R.id.btn_yuyue);
		btn_back.setOnClickListener(this);

		btn_zixunguwen.setOnClickListener(this);
		btn_yuyue.setOnClickListener(this);
		// The request goes out only after the views are bound, because onSucceed writes into them.
		request();
	}

	private void request() {
		RequestEntity entity = new RequestEntity("HuliDetail", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("z", LocalBusiness.getUserToken());
		// The project is looked up by the string "ids", the same id the booking request sends.
		bean.putString("b", selfData.getString("ids"));
		// The session tag "data" lets onSucceed pick out this reply; sendRequest uses its own
		// handler instead.
		PortBusiness.getInstance().startBusiness(entity, "data");
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		if ("data".equals(session)) {
			if (response != null) {
				// Reply fields: "c" is the title, "d" the HTML summary, "e" the thumbnail URLs,
				// "f" the adviser id, "g" the salon id and "h" the large image URLs.
				final JSONObject data = response.optJSONObject("a");
				tv_project_title.setText(data.optString("c"));
				tv_project_summary.setText(Html.fromHtml(data.optString("d")));
				guwenId = data.optString("f");
				meirongyuanId = data.optString("g");
				JSONArray imageUrls = data.optJSONArray("e");
				for (int i = 0; i < imageUrls.length(); i++) {
					// The loop index is copied into a final so the click listener can send it as
					// "cid".
					final int j=i;
					View view = inflater.inflate(R.layout.item_project_imageview,
							null);
					final ImageView iv_project_imageview = (ImageView) view
							.findViewById(R.id.iv_project_imageview);
					// The bitmap arrives later through the loader's callback, which sets it as the
					// view's background.
					manager.loadBitmap(imageUrls.optString(i),
							new ImageLoadStackManage.loadListener() {
								@Override
								public void onLoadSuccee(String picPathLocal,
										Bitmap result) {
									BitmapDrawable drawable = new BitmapDrawable(
											result);
									iv_project_imageview
											.setBackgroundDrawable(drawable);
								}
							});
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv_project_imageview
							.getLayoutParams();
					// Only images after the first get a gap. The density is multiplied before the
					// cast, so 1.5 gives 24 px and 2.0 gives 32 px.
					if (i != 0) {
						p.leftMargin = (int) (Util.getDensity(this) * 16);
					}
					iv_project_imageview.setLayoutParams(p);
					
					iv_project_imageview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the large-image page with the whole "h" list and the tapped
							// index; tapping the third thumbnail sends cid 2.
							MyBean bean = DataManage.LookupPageData(PageDataKey.bigImage);
							bean.putStringArrayList("images", convert(data.optJSONArray("h")));
							bean.putInt("cid", j);
							PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
						}
					});
					// Thumbnails are appended in the same order as the "e" array.
					ll_imageview_container.addView(view);
				}
			}
		}
	}

	/**
	 * Builds the date dialog from a custom layout, starting at today. The new* fields are reset to
	 * today here, so confirming without touching the picker books today's date.
	 */
	private void showTimeSelectDialog() {
		timeSelectDialog = new AlertDialog.Builder(ProjectDetailActivity.this)
				.create();
		LinearLayout view = (LinearLayout) LayoutInflater
				.from(ProjectDetailActivity.this).inflate(
						R.layout.dialog_time_select, null);
		DatePicker dp_time = (DatePicker) view.findViewById(R.id.dp_time);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		newYear = year;
		int month = c.get(Calendar.MONTH);
		// Calendar and DatePicker months are 0-based, so 1 is added: January arrives as 0 and is
		// stored as 1.
		newMonth = month + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		newDay = day;
		dp_time.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int selectedYear,
					int monthOfYear, int dayOfMonth) {
				newYear = selectedYear;
				newMonth = monthOfYear + 1;
				newDay = dayOfMonth;
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK closes the date dialog and goes straight on to the time dialog.
				timeSelectDialog.dismiss();
				selectTime();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSelectDialog.dismiss();
			}
		});
		timeSelectDialog.show();
		// The content view is set after show(), because the dialog installs its own content when
		// it is first shown, and that would replace a view set earlier.
		timeSelectDialog.getWindow().setContentView(view);
	}

	/**
	 * Asks for the time with a 24-hour picker. OK combines it with the stored date and sends the
	 * booking.
	 */
	private void selectTime() {
		AlertDialog.Builder startTime = new AlertDialog.Builder(this);
		startTime.setTitle(R.string.tv_select_time);
		final TimePicker time = new TimePicker(ProjectDetailActivity.this);
		time.setIs24HourView(true);
		startTime.setView(time);
		startTime.setPositiveButton(getResources().getString(R.string.tv_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// newMonth is 1-based, Calendar months are 0-based
						c.set(newYear, newMonth - 1, newDay,
								time.getCurrentHour(), time.getCurrentMinute());
						// The booking is sent before the message dialog opens, so it goes out
						// whether or not the user then sends the chat message.
						sendRequest(c.getTime());
						// Hour and minute are joined as plain ints, so 9:05 reads as "9:5" in the
						// message.
						final String msg = "我将在" + newYear + "年" + newMonth + "月"
								+ newDay + "日" + "  " + time.getCurrentHour()
								+ ":" + time.getCurrentMinute() + "预约项目："
								+ tv_project_title.getText().toString() ;
						msgDialog = new AlertDialog.Builder(ProjectDetailActivity.this)
								.setTitle("提示：您将发送一条消息给您的顾问")
								.setMessage(msg)
								.setPositiveButton("发送",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The chat page gets the adviser's id, picture, name
												// and the prepared text under these keys.
												MyBean bean = DataManage
														.LookupPageData(PageDataKey.BeautyCloudChat);
												bean.putString(
														"src_FriendId_s",
														guwenId);
												bean.putString(
														"src_FriendIcon_s",
														guwenPic);
												bean.putString(
														"src_FriendName_s",
														guwenName);
												bean.putString("msg", msg);
												PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												msgDialog.dismiss();
											}
										}).create();
						msgDialog.show();
					}

				});
		startTime.setNegativeButton(
				getResources().getString(R.string.tv_cancel), null);
		startTime.create().show();
	}

	/**
	 * Sends the ProjectOrder booking. A refusal or an error closes the chat message dialog and
	 * tells the user; cancel is ignored, and no session tag is used.
	 */
	private void sendRequest(Date date) {
		RequestEntity requset = new RequestEntity("ProjectOrder",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String businessType, boolean isCache,
							JSONObject response, Object session) {
						// A field "a" of 0 counts as success. Any other value goes to
						// onErrorResult, which shows a fixed toast rather than the "b" text.
						if (response != null && response.optInt("a") != 0) {
							onErrorResult(businessType, null, response.optString("b"), session);
						}
					}

					@Override
					public void onErrorResult(String businessType,
							String errorCode, String msg, Object session) {
						if (msgDialog != null) {
							msgDialog.dismiss();
						}
						Toast.makeText(ProjectDetailActivity.this, "预约失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(String businessType, Object session) {

					}
				});
		MyBean params = requset.getRequestParam();
		// Keys sent: "a" is the user, "b" the salon, "c" the project id, "d" the adviser, "e" the
		// chosen time and "z" the token.
		params.put("a", LocalBusiness.getUserId());
		params.put("b", meirongyuanId);
		params.put("c", selfData.getString("ids"));
		params.put("d", guwenId);
		params.put("e", Util.dateToString(date, "yyyy-MM-dd HH:mm"));
		params.put("z", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(requset, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_zixunguwen:
			// Consulting and booking both need a login; without one the login page opens and this
			// page stays underneath.
			if (!LocalBusiness.isLogin(this)) {
				Toast.makeText(this, "请您先登录", 500).show();
				PageManage.toPageUnfinishSelf(PageDataKey.login);
				return;
			}
			Intent intent = new Intent(this, ZixunguwenActivity.class);
			intent.putExtra("g", meirongyuanId);
			startActivityForResult(intent, 4);
			break;
		case R.id.btn_yuyue:
			if (!LocalBusiness.isLogin(this)) {
				Toast.makeText(this, "请您先登录", 500).show();
				PageManage.toPageUnfinishSelf(PageDataKey.login);
				return;
			}
			// The checks run in order: no adviser id shows the hire dialog. An id without a name
			// is looked up in the friend list; a match opens the date dialog, and no match shows
			// the hire dialog.
			if (guwenId == null || guwenId.trim().equals("")
					|| guwenId.trim().equals("-1")) {
				dialog.show();
				return;
			}
			if (guwenName == null || guwenName.trim().equals("")) {
				JSONObject guwen = getPinyongInfoById();
				if (guwen != null) {
					guwenName = guwen.optString("o");
					guwenPic = guwen.optString("n");
					showTimeSelectDialog();
				}else {
					dialog.show();
				}
				return;
			}
			showTimeSelectDialog();
			break;
		}
	}

	/**
	 * Scans friend list type 1 for the first entry whose trimmed "b" equals the trimmed adviser
	 * id. It returns null if the list is empty or nothing matches; the caller reads "o" as the
	 * name and "n" as the picture.
	 */
	private JSONObject getPinyongInfoById() {
		JSONArray guwens = Facade4db.searchFriendList(1);
		JSONObject jsonObject = null;
		for (int i = 0; i < guwens.length(); i++) {
			jsonObject = guwens.optJSONObject(i);
			String id = jsonObject.optString("b");
			if (id.trim().equals(guwenId.trim())) {
				return jsonObject;
			}
		}
		return null;
	}

	/**
	 * Copies the JSON array into a list in the same order, so "cid" indexes the same image.
	 */
	private ArrayList<String> convert(JSONArray datas) {
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<datas.length();i++){
			list.add(datas.optString(i));
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the hiring page closes without a result, so the stored adviser stays
		// unchanged.
		if (requestCode == REQUEST_CODE && data != null) {
			guwenName = data.getExtras().getString("o");
			guwenPic = data.getExtras().getString("n");
			guwenId = data.getExtras().getString("m");
		}
	}
}
