/*
 * Shows local activities in one of two modes: a system view with three tabs (latest, ending,
 * registration count) and a personal view with two tabs (joined, created). onCreate reads viewType
 * and activityType from selfData, replaces values outside their ranges with defaults, fetches the
 * city ID, then runs initViews and initData to find widgets and build the first content. Each tab
 * or mode switch stores the new viewType and recordActivitiesType, builds a fresh
 * FriendsActivitiesView with cityId, and puts its view into the content container in place of the
 * old one. The visibility of the menu button is the shared flag telling the back button whether to
 * leave the page or return to the system view, and isEvenClick tracks whether the dropdown is
 * open.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 同城活动主页页面
 */
public class FriendsActivitiesActivity extends BaseActivity {
	/**
	 * Log tag; its one use is the city ID debug line in onCreate.
	 */
	private static final String TAG = "FriendsActivitiesActivity";
	// 视图类型 0系统活动视图 1 我的活动视图
	private final static int SYSTEM_ACTIVITY_VIEW = 0;
	/**
	 * onCreate accepts only these two values for viewType; anything else is replaced by
	 * SYSTEM_ACTIVITY_VIEW.
	 */
	private final static int MY_ACTIVITY_VIEW = 1;
	// 记录活动类型 0最新活动 1结束活动 2登记人数
	private final static int LATEST_ACTIVITIES = 0;
	/**
	 * The three system types and the two personal types share one range, 0 to 4, so onCreate can
	 * check activityType with a single condition.
	 */
	private final static int ENDING_ACTIVITIES = 1;
	private final static int REGISTRATION_ACTIVITIES = 2;
	// 记录活动类型 3 我参加的活动 4 我发起的活动
	private final static int MY_JOINED_ACTIVITIES = 3;
	/**
	 * Every FriendsActivitiesView built here gets the type both as its second argument and again
	 * as its last argument, through recordActivitiesType.
	 */
	private final static int MY_CREATED_ACTIVITIES = 4;

	// 返回同城主页
	private Button btnFriendsActivitiesBackToSamePeopleHome;
	// 头标题
	private TextView tv_friends_activities_title;
	// 视图类型
	private int viewType;
	// 记录按钮类型
	private int recordActivitiesType;
	// 设置右上角选项
	private TextView btn_friends_activities_menu;
	/**
	 * Divider beside the menu button; it is hidden and shown together with that button.
	 */
	private ImageView ivMenuRightLine;
	private LinearLayout ll_friends_activities_three_menu;
	/**
	 * Dropdown holding the "my activities" and "create activity" entries; its visibility follows
	 * isEvenClick.
	 */
	private LinearLayout ll_right_up_menu;
	private TextView tvMyActivitiesMenu;
	private TextView tvCreateActivitiesMenu;
	// 当前城市ID
	private String cityId;

	// 是否偶数次点击
	private boolean isEvenClick = false;

	// 我发起的，我参加的活动
	private LinearLayout ll_my_activities_two_menu;
	/**
	 * Tabs of the personal view, inside ll_my_activities_two_menu.
	 */
	private TextView tvMyCreatedActivities;
	private TextView tvMyJoinedActivities;

	// 同城活动三项菜单
	private TextView tvFriendsActivitiesLatest;
	private TextView tvFriendsActivitiesEnding;
	private TextView tvFriendsActivitiesRegistrationNumber;

	/**
	 * Holds at most one child, because every switch calls removeAllViews before addView.
	 */
	private LinearLayout ll_friends_activities_contents;
	/**
	 * Only the view is kept; the FriendsActivitiesView that made it is a local in each method.
	 */
	private View view_friends_content;

	/**
	 * The order of steps matters: cityId must be set before initViews, because initData passes it
	 * to the first FriendsActivitiesView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_activities);
		// 获取viewType
		int tempView = selfData.getInt("viewType");
		// Example: a stored viewType of 5 matches neither constant and becomes 0, the system view.
		viewType = (tempView == SYSTEM_ACTIVITY_VIEW || tempView == MY_ACTIVITY_VIEW) ? tempView : SYSTEM_ACTIVITY_VIEW;
		// 获取活动类型
		int tempActivity = selfData.getInt("activityType");
		// Example: activityType 7 becomes 0, latest. If the two values do not match, such as
		// viewType 1 with activityType 0, neither inner switch in initData has a case and the
		// container starts empty.
		recordActivitiesType = (tempActivity == LATEST_ACTIVITIES || tempActivity == ENDING_ACTIVITIES || tempActivity == REGISTRATION_ACTIVITIES || tempActivity == MY_JOINED_ACTIVITIES || tempActivity == MY_CREATED_ACTIVITIES) ? tempActivity
				: LATEST_ACTIVITIES;
		// 获取当前城市
		cityId = Util.getCityId(this);
		LogUtil.d(TAG, "cityId-->" + cityId);
		initViews();
	}

	// 隐藏右上角菜单
	@Override
	protected void onResume() {
		// Runs also when returning from the EditActivity page, so the dropdown is closed again and
		// isEvenClick reset, letting the next menu click open it.
		super.onResume();
		ll_right_up_menu.setVisibility(View.GONE);
		isEvenClick = false;
	}

	// 获取头部控件
	private void initViews() {
		// These widgets must be found before initData runs, because its personal-view branches
		// hide ll_my_activities_two_menu, the menu button and its divider.
		tv_friends_activities_title = (TextView) findViewById(R.id.tv_friends_activities_title);
		btnFriendsActivitiesBackToSamePeopleHome = (Button) findViewById(R.id.btn_friends_activities_back_to_same_people_home);
		btn_friends_activities_menu = (TextView) findViewById(R.id.btn_friends_activities_menu);
		ivMenuRightLine = (ImageView) findViewById(R.id.iv_menu_right_line);
		// 模块信息主页的下拉菜单
		ll_right_up_menu = (LinearLayout) findViewById(R.id.ll_right_up_menu);
		tvMyActivitiesMenu = (TextView) findViewById(R.id.tv_my_activities_menu);
		tvCreateActivitiesMenu = (TextView) findViewById(R.id.tv_create_activities_menu);

		ll_my_activities_two_menu = (LinearLayout) findViewById(R.id.ll_my_activities_two_menu);
		tvMyJoinedActivities = (TextView) findViewById(R.id.tv_my_joined_activities);
		tvMyCreatedActivities = (TextView) findViewById(R.id.tv_my_created_activities);

		// Every click lands in this class's onClick, which dispatches on the view id.
		btnFriendsActivitiesBackToSamePeopleHome.setOnClickListener(this);
		btn_friends_activities_menu.setOnClickListener(this);

		tvMyActivitiesMenu.setOnClickListener(this);
		tvCreateActivitiesMenu.setOnClickListener(this);

		tvMyJoinedActivities.setOnClickListener(this);
		tvMyCreatedActivities.setOnClickListener(this);

		initData();
	}

	/**
	 * Finds the system tab widgets and the content container, then builds the first content for
	 * the viewType and recordActivitiesType set in onCreate. Only the chosen tab is restyled; the
	 * other tabs keep their layout styling.
	 */
	private void initData() {
		// 同城活动
		ll_friends_activities_three_menu = (LinearLayout) findViewById(R.id.ll_friends_activities_three_menu);
		tvFriendsActivitiesLatest = (TextView) findViewById(R.id.tv_friends_activities_latest);
		tvFriendsActivitiesEnding = (TextView) findViewById(R.id.tv_friends_activities_ending);
		tvFriendsActivitiesRegistrationNumber = (TextView) findViewById(R.id.tv_friends_activities_registration_number);
		ll_friends_activities_contents = (LinearLayout) findViewById(R.id.ll_friends_activities_contents);
		FriendsActivitiesView friendsActivitiesView = null;
		// 根据视图类型来判断
		switch (viewType) {
		// 系统活动视图
		case SYSTEM_ACTIVITY_VIEW:
			switch (recordActivitiesType) {
			// 最新活动
			case LATEST_ACTIVITIES:
				// The second argument and the last argument hold the same type value here, as in
				// every branch.
				friendsActivitiesView = new FriendsActivitiesView(this,
						LATEST_ACTIVITIES, cityId, viewType,
						recordActivitiesType);
				view_friends_content = friendsActivitiesView.getView();
				// Clearing first keeps the container to the single view just built.
				ll_friends_activities_contents.removeAllViews();
				ll_friends_activities_contents.addView(view_friends_content);
				tvFriendsActivitiesLatest.setTextColor(Color.WHITE);
				tvFriendsActivitiesLatest
						.setBackgroundResource(R.drawable.tongyong_bav3_button1);
				break;
			// 即将结束
			case ENDING_ACTIVITIES:
				friendsActivitiesView = new FriendsActivitiesView(this,
						ENDING_ACTIVITIES, cityId, viewType,
						recordActivitiesType);
				view_friends_content = friendsActivitiesView.getView();
				ll_friends_activities_contents.removeAllViews();
				ll_friends_activities_contents.addView(view_friends_content);
				tvFriendsActivitiesEnding.setTextColor(Color.WHITE);
				tvFriendsActivitiesEnding
						.setBackgroundResource(R.drawable.tongyong_bav3_button2);
				break;
			// 报名人数
			case REGISTRATION_ACTIVITIES:
				friendsActivitiesView = new FriendsActivitiesView(this,
						REGISTRATION_ACTIVITIES, cityId, viewType,
						recordActivitiesType);
				view_friends_content = friendsActivitiesView.getView();
				ll_friends_activities_contents.removeAllViews();
				ll_friends_activities_contents.addView(view_friends_content);
				tvFriendsActivitiesRegistrationNumber.setTextColor(Color.WHITE);
				tvFriendsActivitiesRegistrationNumber
						.setBackgroundResource(R.drawable.tongyong_bav3_button3);
				break;
			}
			break;
		// 个人活动模块
		case MY_ACTIVITY_VIEW:
			switch (recordActivitiesType) {
			// 我参加的活动
			case MY_JOINED_ACTIVITIES:
				// Entering the personal view from start-up hides both tab bars, the menu button
				// and its divider. The hidden menu button is what makes the back button return to
				// the system view instead of leaving.
				ll_friends_activities_three_menu.setVisibility(View.GONE);
				ll_my_activities_two_menu.setVisibility(View.GONE);
				btn_friends_activities_menu.setVisibility(View.GONE);
				ivMenuRightLine.setVisibility(View.GONE);
				ll_right_up_menu.setVisibility(View.GONE);
				isEvenClick = false;
				// These two assignments repeat values the fields already hold when this case is
				// reached.
				viewType = MY_ACTIVITY_VIEW;
				recordActivitiesType = MY_JOINED_ACTIVITIES;
				friendsActivitiesView = new FriendsActivitiesView(this,
						MY_JOINED_ACTIVITIES, cityId, viewType,
						recordActivitiesType);
				view_friends_content = friendsActivitiesView.getView();
				ll_friends_activities_contents.removeAllViews();
				ll_friends_activities_contents.addView(view_friends_content);
				tvMyJoinedActivities.setTextColor(Color.WHITE);
				tvMyJoinedActivities
						.setBackgroundResource(R.drawable.tongyong_bav3_button1);
				break;
			// 我发起的活动
			case MY_CREATED_ACTIVITIES:
				ll_friends_activities_three_menu.setVisibility(View.GONE);
				ll_my_activities_two_menu.setVisibility(View.GONE);
				btn_friends_activities_menu.setVisibility(View.GONE);
				ivMenuRightLine.setVisibility(View.GONE);
				ll_right_up_menu.setVisibility(View.GONE);
				isEvenClick = false;
				viewType = MY_ACTIVITY_VIEW;
				recordActivitiesType = MY_CREATED_ACTIVITIES;
				friendsActivitiesView = new FriendsActivitiesView(this,
						MY_CREATED_ACTIVITIES, cityId, viewType,
						recordActivitiesType);
				view_friends_content = friendsActivitiesView.getView();
				ll_friends_activities_contents.removeAllViews();
				ll_friends_activities_contents.addView(view_friends_content);
				tvMyCreatedActivities.setTextColor(Color.WHITE);
				tvMyCreatedActivities
						.setBackgroundResource(R.drawable.tongyong_bav3_button3);
				break;
			}
			break;
		}

		// The system tab listeners are set here rather than in initViews because these widgets are
		// looked up in initData.
		tvFriendsActivitiesLatest.setOnClickListener(this);
		tvFriendsActivitiesEnding.setOnClickListener(this);
		tvFriendsActivitiesRegistrationNumber.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; the switch below then handles this page's own ids.
		super.onClick(v);
		FriendsActivitiesView friendsActivitiesView;
		switch (v.getId()) {
		// 返回同城主页
		case R.id.btn_friends_activities_back_to_same_people_home:
			// A visible menu button means the system view is showing, so back leaves the page. A
			// hidden one means the personal view, so back rebuilds the latest list and restores
			// the system header. Example: after "my activities" the button is GONE, the first back
			// returns to the latest tab, and a second back calls PageManage.goBack.
			if (btn_friends_activities_menu.getVisibility() == View.VISIBLE) {
				PageManage.goBack();
			} else {
				viewType = SYSTEM_ACTIVITY_VIEW;
				recordActivitiesType = LATEST_ACTIVITIES;
				friendsActivitiesView = new FriendsActivitiesView(
						this, LATEST_ACTIVITIES, cityId, viewType,
						recordActivitiesType);
				view_friends_content = friendsActivitiesView.getView();
				ll_friends_activities_contents.removeAllViews();
				ll_friends_activities_contents.addView(view_friends_content);
				// Only the latest tab is restyled here; the ending and registration tabs keep
				// whatever styling their last click gave them.
				tvFriendsActivitiesLatest.setTextColor(Color.WHITE);
				tvFriendsActivitiesLatest
						.setBackgroundResource(R.drawable.tongyong_bav3_button1);
				btn_friends_activities_menu.setVisibility(View.VISIBLE);
				ivMenuRightLine.setVisibility(View.VISIBLE);
				ll_friends_activities_three_menu.setVisibility(View.VISIBLE);
				ll_my_activities_two_menu.setVisibility(View.GONE);
				// Puts back the system title, which "my activities" had replaced with the joined
				// title.
				tv_friends_activities_title
						.setText(R.string.tv_beautiful_same_people_activity);
			}
			break;
		// 我的活动
		case R.id.btn_friends_activities_menu:
			// Each click opens or closes the dropdown of 我的活动 and 发起活动.
			isEvenClick = !isEvenClick;
			// Example: the first click sets isEvenClick true and shows the dropdown, and the
			// second sets it false and hides it. Other handlers and onResume reset it to false, so
			// the next click after them opens the dropdown again.
			ll_right_up_menu.setVisibility(isEvenClick ? View.VISIBLE : View.GONE);
			break;
		case R.id.tv_my_activities_menu:
			// Switching to the my-activities view hides the system tabs and the menu button and
			// shows the joined/created tabs. The back button then reads the hidden menu button as
			// the sign to return rather than leave.
			ll_friends_activities_three_menu.setVisibility(View.GONE);
			ll_my_activities_two_menu.setVisibility(View.VISIBLE);
			btn_friends_activities_menu.setVisibility(View.GONE);
			ivMenuRightLine.setVisibility(View.GONE);
			ll_right_up_menu.setVisibility(View.GONE);
			isEvenClick = false;

			// The personal view always opens on the joined tab, matching the title set below.
			viewType = MY_ACTIVITY_VIEW;
			recordActivitiesType = MY_JOINED_ACTIVITIES;
			friendsActivitiesView = new FriendsActivitiesView(this,
					MY_JOINED_ACTIVITIES, cityId, viewType,
					recordActivitiesType);
			view_friends_content = friendsActivitiesView.getView();
			ll_friends_activities_contents.removeAllViews();
			ll_friends_activities_contents.addView(view_friends_content);
			tvMyJoinedActivities.setTextColor(Color.WHITE);
			tvMyJoinedActivities
					.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			tv_friends_activities_title.setText(R.string.tv_joined_activities);
			break;
		// 最新活动
		case R.id.tv_friends_activities_latest:
			// Each system tab follows one pattern: its own text turns white with its own drawable,
			// the other two lose their background (resource 0) and take the normal title color,
			// the bar background is set, and the content is rebuilt for its type.
			tvFriendsActivitiesLatest.setTextColor(Color.WHITE);
			tvFriendsActivitiesLatest
					.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			ll_friends_activities_three_menu
					.setBackgroundResource(R.drawable.tongyong_bav3_bg);
			// Resource id 0 removes the background rather than choosing one.
			tvFriendsActivitiesEnding.setBackgroundResource(0);
			tvFriendsActivitiesRegistrationNumber.setBackgroundResource(0);
			tvFriendsActivitiesEnding.setTextColor(getResources().getColor(
					R.color.tv_activities_title_color));
			tvFriendsActivitiesRegistrationNumber.setTextColor(getResources()
					.getColor(R.color.tv_activities_title_color));
			// viewType is set again so the state is right even when this tab is clicked after a
			// return from the personal view.
			viewType = SYSTEM_ACTIVITY_VIEW;
			recordActivitiesType = LATEST_ACTIVITIES;
			friendsActivitiesView = new FriendsActivitiesView(this,
					LATEST_ACTIVITIES, cityId, viewType, recordActivitiesType);
			view_friends_content = friendsActivitiesView.getView();
			ll_friends_activities_contents.removeAllViews();
			ll_friends_activities_contents.addView(view_friends_content);
			break;
		// 结束
		case R.id.tv_friends_activities_ending:
			// Same pattern as the latest tab, with this tab's own drawable and the ending type.
			tvFriendsActivitiesEnding.setTextColor(Color.WHITE);
			tvFriendsActivitiesEnding
					.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			ll_friends_activities_three_menu
					.setBackgroundResource(R.drawable.tongyong_bav3_bg);
			tvFriendsActivitiesLatest.setBackgroundResource(0);
			tvFriendsActivitiesRegistrationNumber.setBackgroundResource(0);
			tvFriendsActivitiesLatest.setTextColor(getResources().getColor(
					R.color.tv_activities_title_color));
			tvFriendsActivitiesRegistrationNumber.setTextColor(getResources()
					.getColor(R.color.tv_activities_title_color));
			viewType = SYSTEM_ACTIVITY_VIEW;
			recordActivitiesType = ENDING_ACTIVITIES;
			friendsActivitiesView = new FriendsActivitiesView(this,
					ENDING_ACTIVITIES, cityId, viewType, recordActivitiesType);
			view_friends_content = friendsActivitiesView.getView();
			ll_friends_activities_contents.removeAllViews();
			ll_friends_activities_contents.addView(view_friends_content);
			break;
		// 报名人数
		case R.id.tv_friends_activities_registration_number:
			// Same pattern, with this tab's drawable and the registration type.
			tvFriendsActivitiesRegistrationNumber.setTextColor(Color.WHITE);
			tvFriendsActivitiesRegistrationNumber
					.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			ll_friends_activities_three_menu
					.setBackgroundResource(R.drawable.tongyong_bav3_bg);
			tvFriendsActivitiesLatest.setBackgroundResource(0);
			tvFriendsActivitiesEnding.setBackgroundResource(0);
			tvFriendsActivitiesLatest.setTextColor(getResources().getColor(
					R.color.tv_activities_title_color));
			tvFriendsActivitiesEnding.setTextColor(getResources().getColor(
					R.color.tv_activities_title_color));
			viewType = SYSTEM_ACTIVITY_VIEW;
			recordActivitiesType = REGISTRATION_ACTIVITIES;
			friendsActivitiesView = new FriendsActivitiesView(this,
					REGISTRATION_ACTIVITIES, cityId, viewType,
					recordActivitiesType);
			view_friends_content = friendsActivitiesView.getView();
			ll_friends_activities_contents.removeAllViews();
			ll_friends_activities_contents.addView(view_friends_content);
			break;
		// 我参加的活动
		case R.id.tv_my_joined_activities:
			// The personal tabs follow the system tabs' pattern with two entries. The title is not
			// changed here; it keeps the text set when the personal view was entered.
			tvMyJoinedActivities.setTextColor(Color.WHITE);
			tvMyJoinedActivities
					.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			ll_my_activities_two_menu
					.setBackgroundResource(R.drawable.tongyong_bav3_bg);
			tvMyCreatedActivities.setBackgroundResource(0);
			tvMyCreatedActivities.setTextColor(getResources().getColor(
					R.color.tv_activities_title_color));
			viewType = MY_ACTIVITY_VIEW;
			recordActivitiesType = MY_JOINED_ACTIVITIES;
			friendsActivitiesView = new FriendsActivitiesView(this,
					MY_JOINED_ACTIVITIES, cityId, viewType,
					recordActivitiesType);
			view_friends_content = friendsActivitiesView.getView();
			ll_friends_activities_contents.removeAllViews();
			ll_friends_activities_contents.addView(view_friends_content);
			break;
		// 我发起的活动
		case R.id.tv_my_created_activities:
			// Same as the joined tab, with the created type and this tab's own drawable.
			tvMyCreatedActivities.setTextColor(Color.WHITE);
			tvMyCreatedActivities
					.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			ll_my_activities_two_menu
					.setBackgroundResource(R.drawable.tongyong_bav3_bg);
			tvMyJoinedActivities.setBackgroundResource(0);
			tvMyJoinedActivities.setTextColor(getResources().getColor(
					R.color.tv_activities_title_color));
			viewType = MY_ACTIVITY_VIEW;
			recordActivitiesType = MY_CREATED_ACTIVITIES;
			friendsActivitiesView = new FriendsActivitiesView(this,
					MY_CREATED_ACTIVITIES, cityId, viewType,
					recordActivitiesType);
			view_friends_content = friendsActivitiesView.getView();
			ll_friends_activities_contents.removeAllViews();
			ll_friends_activities_contents.addView(view_friends_content);
			break;
		// 发起活动
		case R.id.tv_create_activities_menu:
			// Writes create mode (isCreateOrEdit 0) and the current cityId into the EditActivity
			// page bean before navigating, so that page is reached with these values already
			// present.
			MyBean viewPageData = DataManage
					.LookupPageData(PageDataKey.EditActivity);
			viewPageData.putInt("isCreateOrEdit", 0);
			viewPageData.putString("cityId", cityId);
			PageManage.toPage(PageDataKey.EditActivity);
			// Closes the dropdown and resets the toggle here too; onResume does the same when this
			// page shows again.
			ll_right_up_menu.setVisibility(View.GONE);
			isEvenClick = false;
			break;
		}
	}
}
