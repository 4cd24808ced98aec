/*
 * Renders a JSON array of activity records as list rows. Each row shows a title, creator, time,
 * content, a state icon, a details button and a join or cancel button; the button's text and
 * whether it can be clicked depend on the list type and on flags in the record. A join click sends
 * a "CanyuHuodong" request, and a cancel click sends "HuodongCancel" after a confirm dialog. Their
 * success callbacks turn the result code "a" into a message for the adapter's Handler, which shows
 * a toast and, after a successful join, toggles the button. The join button clicked last is kept
 * in btnJoinActivity so the handler knows which row to update.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.RemindUtil;
import com.dorlavo.beautifulcloud.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivitiesAdapter extends BaseAdapter { // 记录好友活动列表适配器

	private static final String TAG = "FriendsActivitiesAdapter";

	/**
	 * Passed by the click listeners to requestJoinActivities; setJoinStatus sends the same
	 * messages for both values.
	 */
	private static final int SYSTEM_ACTIVITY = 0; // 系统活动
	private static final int MY_ACTIVITY = 1; // 我的活动

	// 显示活动列表的类型
	private static int LATEST_ACTIVITIES = 0; // 最新活动
	private static int ENDING_ACTIVITIES = 1; // 正在进行的活动
	private static int REGISTRATION_ACTIVITIES = 2; // 报名中的活动

	/**
	 * The two own-list types get their own branches in getView: joined rows only offer leaving,
	 * and created rows first show their review state.
	 */
	private static int MY_JOINED_ACTIVITIES = 3; // 我参与的活动
	private static int MY_CREATED_ACTIVITIES = 4; // 我发起的活动

	/**
	 * Compared with the record's "i" field; any value other than 0 or 1 matches neither branch and
	 * leaves the button as inflated.
	 */
	private static final int IS_ING = 0; // 0代表“进行中”
	private static final int IS_ED = 1; // 1代表“已结束”

	private Context mContext;
	private JSONArray friendsActivitiesJsonArray;
	private int activityType;

	/**
	 * These four strings are loaded from resources on every getView call, so they stay null until
	 * the first row is built; the handler compares button text with the join strings to decide
	 * which way to toggle.
	 */
	private String joinString;
	private String giveupJoinString;
	/**
	 * Set by a join click just before the request is sent; the handler updates whichever button is
	 * stored here when the reply arrives.
	 */
	private Button btnJoinActivity;
	private String submitsuccessString;
	private String submitfailString;
	private Handler handler;

	private static final int MSG_SUBMIT_SUCCESS = 0; // 提交成功
	private static final int MSG_SUBMIT_FAIL = 1; // 提交失败
	private static final int MSG_CANCEL_SUCCESS = 2; // 取消成功
	private static final int MSG_CANCEL_FAIL = 3; // 取消失败

	/**
	 * Only passed on to the detail page when the details button is clicked; cityId goes there too.
	 */
	private int recordActivitiesType;
	private String cityId;
	private int viewType;

	public FriendsActivitiesAdapter(Context context, JSONArray tempFriendsActivitiesJsonArray, int activityType,
			String cityId, int tempRecordActivitiesType, int tempViewType) {
		this.mContext = context;
		this.friendsActivitiesJsonArray = tempFriendsActivitiesJsonArray;
		this.activityType = activityType;
		this.cityId = cityId;
		this.recordActivitiesType = tempRecordActivitiesType;
		this.viewType = tempViewType;

		// new Handler() binds to the Looper of the constructing thread, so messages sent from
		// request callbacks are handled on that thread.
		this.handler = new MyHandler();
	}

	@Override
	public int getCount() {
		// A null or empty array still reports one row, which getView returns as a blank inflated
		// layout; for example, null gives 1, an empty array gives 1, and 5 records give 5.
		return friendsActivitiesJsonArray == null || friendsActivitiesJsonArray.length() == 0 ? 1
				: friendsActivitiesJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return friendsActivitiesJsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();

		// convertView is ignored, so each call inflates a fresh row and rebuilds its listeners and
		// state from the record.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_of_friends_activities, null);

		holder.tv_activities_title = (TextView) view.findViewById(R.id.tv_activities_title);
		holder.iv_activities_state = (ImageView) view.findViewById(R.id.iv_activities_state);
		holder.tv_activities_who_create_data = (TextView) view.findViewById(R.id.tv_activities_who_create_data);
		holder.tv_activities_time = (TextView) view.findViewById(R.id.tv_activities_time);
		holder.tv_activities_content = (TextView) view.findViewById(R.id.tv_activities_content);
		holder.btn_see_activities_details = (Button) view.findViewById(R.id.btn_see_activities_details);
		holder.btn_join_activities = (Button) view.findViewById(R.id.btn_join_activities);

		LogUtil.d("friendsActivitiesJsonArray", "########-->" + friendsActivitiesJsonArray);

		// 获取数据
		JSONObject tempFriendsActivitiesJsonObject = friendsActivitiesJsonArray == null ? null
				: friendsActivitiesJsonArray.optJSONObject(position);
		// This is the placeholder row for a null or empty array, or a position with no object.
		if (tempFriendsActivitiesJsonObject == null) {
			return view;
		}
		// The record itself is stored as the tag, so setJoinedFlag can write "g" back into the
		// array's object and a rebuilt row shows the new state.
		holder.btn_join_activities.setTag(tempFriendsActivitiesJsonObject);

		final String nameString = tempFriendsActivitiesJsonObject.optString("c");
		final String whoCreateString = tempFriendsActivitiesJsonObject.optString("d");
		final String timeString = tempFriendsActivitiesJsonObject.optString("e");
		final String contentString = tempFriendsActivitiesJsonObject.optString("f");
		final String activitiesId = tempFriendsActivitiesJsonObject.optString("b");
		// optInt gives 0 when "j" is missing, so such a record takes the cancel-button path
		// further down.
		final int isMyActivity = tempFriendsActivitiesJsonObject.optInt("j");

		submitsuccessString = view.getResources().getString(R.string.submit_success);
		submitfailString = view.getResources().getString(R.string.submit_fail);
		joinString = view.getResources().getString(R.string.btn_join_activities);
		giveupJoinString = view.getResources().getString(R.string.btn_giveup_join_activities);

		int cannotClickColor = view.getResources().getColor(R.color.btn_join_not_click_text_color);

		holder.tv_activities_title.setText(nameString);

		int isJoinedActivity = tempFriendsActivitiesJsonObject.optInt("g"); // 0未参与，1参与

		// A "g" value other than 0 or 1 keeps the layout's default button text.
		if (isJoinedActivity == 0) { // 未参与
			holder.btn_join_activities.setText(joinString);
		} else if (isJoinedActivity == 1) { // 已报名
			holder.btn_join_activities.setText(giveupJoinString);
		}

		int isEnd = 0;

		// 活动列表视图
		if (activityType == LATEST_ACTIVITIES || activityType == ENDING_ACTIVITIES
				|| activityType == REGISTRATION_ACTIVITIES) {

			isEnd = tempFriendsActivitiesJsonObject.optInt("i"); // 0代表进行中；1代表已结束

			// Only row 0 in the public lists saves its id, and only when the id is non-empty.
			if (tempFriendsActivitiesJsonObject != null && position == 0) {
				String id = tempFriendsActivitiesJsonObject.optString("b");
				if (!TextUtils.isEmpty(id)) {
					// 保存最大的活动id
					RemindUtil.saveMaxActivityId(mContext, id);
				}
			}

			if (isEnd == IS_ING) { // 进行中
				holder.iv_activities_state.setBackgroundResource(R.drawable.yun_huodongjinxingzhong);
				// Both public-list types report through SYSTEM_ACTIVITY; this listener may be
				// replaced by the cancel listener further down.
				holder.btn_join_activities.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 获取用户是否参与成功的状态值
						btnJoinActivity = holder.btn_join_activities;
						requestJoinActivities(activitiesId, SYSTEM_ACTIVITY);
						System.out.println("##########提示用户是否参与成功############");
					}
				});
			} else if (isEnd == IS_ED) { // 已结束
				holder.iv_activities_state.setBackgroundResource(R.drawable.yun_huodongjiesu);
				// Ended rows get no listener and are shown greyed out.
				holder.btn_join_activities.setClickable(false);
				holder.btn_join_activities.setTextColor(cannotClickColor);
			}

		} else if (activityType == MY_JOINED_ACTIVITIES) { // 我的活动列表 ：我参与的活动
			holder.iv_activities_state.setVisibility(View.GONE); // 不显示，“进行中“，”已结束“的图标
			final int isJoined = tempFriendsActivitiesJsonObject.optInt("g"); // 0未参与，1参与

			// Only rows already joined get a listener here, and a click sends the same join
			// request, so the handler toggles the button back to join.
			if (isJoined == 1) { // 已参与
				holder.btn_join_activities.setText(giveupJoinString);
				holder.btn_join_activities.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 获取用户是否参与成功的状态值
						btnJoinActivity = holder.btn_join_activities;
						requestJoinActivities(activitiesId, MY_ACTIVITY);
						System.out.println("##########提示用户是否参与成功############");
					}
				});
			}

		} else if (activityType == MY_CREATED_ACTIVITIES) { // 我发起的活动
			// 服务端处理：显示审核中、进行中、已结束
			int isShenhe = tempFriendsActivitiesJsonObject.optInt("h"); // 活动审核状态：0未审核通过，1审核通过
			// The "h" review flag is checked before "i", so an unapproved activity always shows
			// the review icon, whatever its running state.
			if (isShenhe == 0) { // 未审核通过
				holder.iv_activities_state.setBackgroundResource(R.drawable.yun_shenhezhong);
				holder.btn_join_activities.setClickable(false);
				holder.btn_join_activities.setTextColor(cannotClickColor);
			} else if (isShenhe == 1) { // 审核通过
				int isGuoqi = tempFriendsActivitiesJsonObject.optInt("i"); // 0代表进行中；1代表已结束

				if (isGuoqi == 0) { // 进行中
					holder.iv_activities_state.setBackgroundResource(R.drawable.yun_huodongjinxingzhong);
					holder.btn_join_activities.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 获取用户是否参与成功的状态值
							btnJoinActivity = holder.btn_join_activities;
							requestJoinActivities(activitiesId, MY_ACTIVITY);
							System.out.println("##########提示用户是否参与成功############");
						}
					});
				} else if (isGuoqi == 1) { // 已结束
					holder.iv_activities_state.setBackgroundResource(R.drawable.yun_huodongjiesu);
					holder.btn_join_activities.setClickable(false);
					holder.btn_join_activities.setTextColor(cannotClickColor);
				}
			}

		}

		// "j"为0时显示 取消活动，未结束状态时才可点击
		isEnd = tempFriendsActivitiesJsonObject.optInt("i"); // 获取活动状态 0代表进行中；1代表已结束
		// This runs after the list-type branches, so for "j" equal to 0 it overrides their text
		// and colour. Because setOnClickListener replaces any earlier listener, a running row's
		// join click becomes a cancel click.
		if (isMyActivity == 0) {

			holder.btn_join_activities.setText("取消活动");
			holder.btn_join_activities.setTextColor(Color.BLACK);

			if (isEnd == IS_ING) { // 进行中
				holder.btn_join_activities.setClickable(true);
				holder.btn_join_activities.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(mContext).setMessage("取消活动将不可恢复，确定要取消吗？")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										requsetCancelActivity(activitiesId);
									}
								}).setNegativeButton("否", null).show();
					}
				});
			} else if (isEnd == IS_ED) { // 已结束
				holder.btn_join_activities.setClickable(false);
				// Setting the grey colour after the black one keeps ended rows looking disabled.
				holder.btn_join_activities.setTextColor(cannotClickColor);
			}
		}

		holder.tv_activities_who_create_data.setText(whoCreateString);
		holder.tv_activities_time.setText(timeString);
		holder.tv_activities_content.setText(contentString);

		holder.btn_see_activities_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到活动详情页面
				MyBean viewPageData = DataManage.LookupPageData(PageDataKey.HuodongDetail);
				viewPageData.putString("activityId", activitiesId); // 将活动id传到下一个页面
				viewPageData.putString("cityId", cityId);
				viewPageData.putInt("viewType", viewType); // 有关显示状态：视图类型
				viewPageData.putInt("activityType", recordActivitiesType); // 记录活动类型

				PageManage.toPage(PageDataKey.HuodongDetail);
				System.out.println("##########跳转到活动详情页面############");
			}
		});

		return view;
	}

	/**
	 * 取消活动
	 */
	private void requsetCancelActivity(String activityId) {
		// Without a network connection only a toast is shown and no request is sent.
		if (!AndroidUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络不可用...", 500).show();
			return;
		}
		RequestEntity requestEntity = new RequestEntity("HuodongCancel",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
						// Result "a" of 0 means cancelled and 1 means failed; any other value
						// sends no message.
						int result = response.optInt("a");

						System.out.println("cancel_result-->" + result);
						setCancelStatus(result);
					}

					@Override
					public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
					}

					@Override
					public void onCancel(String businessType, Object session) {
					}
				});

		MyBean param = requestEntity.getRequestParam();

		// Parameters: "a" user id, "b" activity id, "z" token.
		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", activityId);
		param.putString("z", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void setCancelStatus(int result) {

		switch (result) {
		// A successful cancel only shows a toast; the row and the array are left unchanged.
		case 0:
			handler.sendEmptyMessage(MSG_CANCEL_SUCCESS);
			break;
		case 1:
			handler.sendEmptyMessage(MSG_CANCEL_FAIL);
			break;
		}
	}

	/**
	 * 请求用户是否参加活动
	 */
	private void requestJoinActivities(final String activitiesId, final int sysOrMy) {
		if (!AndroidUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络不可用...", 500).show();
			return;
		}
		RequestEntity requestEntity = new RequestEntity("CanyuHuodong", new IBusinessHandle() {

			@Override
			public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
				// The callback is tied to this request, yet it still checks the business type
				// before reading result "a".
				if (businessType.equals("CanyuHuodong")) {
					int requestResult = response.optInt("a");
					setJoinStatus(requestResult, sysOrMy);
				}
			}

			@Override
			public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
			}

			@Override
			public void onCancel(String businessType, Object session) {
			}
		});

		MyBean param = requestEntity.getRequestParam();

		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", activitiesId);
		param.putString("z", LocalBusiness.getUserToken());
		param.putBoolean("_@isShowLoading", false);

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * Result 0 sends submit-success and 1 sends submit-fail; any other result, or any other
	 * sysOrMy value, sends nothing.
	 */
	private void setJoinStatus(int requestResult, int sysOrMy) {
		if (sysOrMy == SYSTEM_ACTIVITY) {
			switch (requestResult) {
			case 0: // 用户参与活动成功
				handler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
				break;
			case 1: // 用户参与活动失败
				handler.sendEmptyMessage(MSG_SUBMIT_FAIL);
				break;
			}
		} else if (sysOrMy == MY_ACTIVITY) {
			switch (requestResult) {
			case 0: // 用户参与活动成功
				handler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
				break;
			case 1: // 用户参与活动失败
				handler.sendEmptyMessage(MSG_SUBMIT_FAIL);
				break;
			}
		}
	}

	/**
	 * Writes the new "g" value into the record held as btnJoinActivity's tag. A JSONException is
	 * only logged.
	 */
	private void setJoinedFlag(int joined) {
		Object tag = btnJoinActivity.getTag();
		if (tag instanceof JSONObject) {
			try {
				((JSONObject) tag).put("g", joined);
			} catch (JSONException e) {
				LogUtil.d(TAG, e.toString());
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUBMIT_SUCCESS:
				// The toggle direction comes from the current text: for example, a button showing
				// the join string becomes the leave string with "g" set to 1. Text matching
				// neither string, such as the cancel label, is left alone, and only the toast is
				// shown.
				if (btnJoinActivity.getText().toString().equals(joinString)) {
					btnJoinActivity.setText(giveupJoinString);
					setJoinedFlag(1);
				} else if (btnJoinActivity.getText().toString().equals(giveupJoinString)) {
					btnJoinActivity.setText(joinString);
					setJoinedFlag(0);
				}

				LogUtil.d("btnJoinActivity", btnJoinActivity.toString());
				Util.myToast(mContext, submitsuccessString);
				break;
			case MSG_SUBMIT_FAIL:
				Util.myToast(mContext, submitfailString);
				break;
			case MSG_CANCEL_SUCCESS:
				Util.myToast(mContext, "取消成功");
				break;
			case MSG_CANCEL_FAIL:
				Util.myToast(mContext, "取消失败");
				break;
			}
		}
	}

	/**
	 * A new holder is made on each getView call and never attached to the row; the click listeners
	 * capture it as a final local.
	 */
	public class ViewHolder {

		private TextView tv_activities_title;
		private ImageView iv_activities_state;
		private TextView tv_activities_who_create_data;
		private TextView tv_activities_time;
		private TextView tv_activities_content;
		private Button btn_see_activities_details;
		private Button btn_join_activities; // 参与活动
	}
}
