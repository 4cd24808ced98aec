/*
 * Shows a paged, pull-to-refresh list of activities backed by FriendsActivitiesAdapter. The
 * constructor inflates the layouts and init sends the first "AdorableFriendHuodong" request before
 * wiring the refresh and load listeners. Replies arrive through the inherited onSucceed and
 * onErrorResult callbacks, since the view passes itself as the request handler. The page field is
 * shared state: refresh resets it to 1, load adds one, and a failed later page takes one away
 * again. Page 1 builds a new adapter from the response's "a" array, while later pages only notify
 * the existing adapter.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.inject.FRequestEntity;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsActivitiesView extends BaseActivity { // 记录好友活动列表页面

	private static final String TAG = "FriendsActivitiesView";

	// 显示活动列表的类型
	private static int LATEST_ACTIVITIES = 0; // 最新活动
	private static int ENDING_ACTIVITIES = 1; // 正在进行的活动
	private static int REGISTRATION_ACTIVITIES = 2; // 报名中的活动

	private static final int MY_JOINED_ACTIVITIES = 3; // 我参与的活动
	private static final int MY_CREATED_ACTIVITIES = 4; // 我发起的活动

	private RefreshListView rvl_friends_activities; // 刷新自定义view
	private View view_friends_content;

	private JSONArray friendsActivitiesJsonArray;
	private FriendsActivitiesAdapter friendsActivitiesAdapter;

	private LinearLayout ll_friends_activities_contents;
	private FriendsActivitiesAdapter adapter;

	private int page = 1;
	private JSONObject responseObject = null;

	private Context context;
	private int activityType;

	private LayoutInflater inflater;
	private View retView;
	private View contentView;
	private View itemView;

	private String cityId;
	private int recordActivitiesType;
	private int viewType;

	public FriendsActivitiesView(Context context, int activityType, String cityId, int tempViewType,
			int tempRecordActivitiesType) {

		this.context = context;
		this.activityType = activityType;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		retView = inflater.inflate(R.layout.view_of_friends_activities, null);
		contentView = inflater.inflate(R.layout.activity_friends_activities, null);
		itemView = inflater.inflate(R.layout.item_of_friends_activities, null);

		this.cityId = cityId;
		recordActivitiesType = tempRecordActivitiesType;
		viewType = tempViewType;
		init();
	}

	private void init() {

		// The request is sent before rvl_friends_activities is assigned, so the no-network path
		// reaches finishLoadingWithoutData while the field is still null.
		requestFriendsActivitiesData(false);

		rvl_friends_activities = (RefreshListView) retView.findViewById(R.id.rvl_friends_activities);
		// 设置每页显示几条数据
		rvl_friends_activities.setPageCount(10);
		rvl_friends_activities.setonRefreshListener(new RefreshListener());
		rvl_friends_activities.setonLoadListener(new LoadListener());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		}
	}

	/**
	 * 请求好友活动列表数据
	 */
	private void requestFriendsActivitiesData(boolean isShowLoading) {
		if (!AndroidUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用...", 500).show();
			finishLoadingWithoutData();
			return;
		}
		// Page 1 sends no list parameters; later pages pass the previous response and the key "a".
		RequestEntity entity = new RequestEntity("AdorableFriendHuodong", this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(responseObject, "a"));
		MyBean bean = entity.getRequestParam();

		bean.putString("a", LocalBusiness.getUserId());

		LogUtil.d(TAG, "FriendsActivitiesView--page-->" + page);

		// "b" is the page number, "c" the list type, "d" the city id and "z" the token.
		bean.putInt("b", page);
		bean.putInt("c", activityType);
		bean.putString("d", cityId);
		bean.putString("z", LocalBusiness.getUserToken());
		bean.putBoolean("_@isShowLoading", isShowLoading);

		PortBusiness.getInstance().startBusiness(entity, null);

		LogUtil.d(TAG, "FriendsActivitiesView--cityId-->" + cityId);

		LogUtil.d(TAG, "FriendsActivitiesView--page-->" + page);

	}

	/**
	 * 获取当前视图
	 */
	public View getView() {
		return retView;
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (businessType.equals("AdorableFriendHuodong")) {
			responseObject = response;
			setFriendsActivitiesData();

		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);

		// A "304" error on the first page shows an empty-list tip, but only for the joined and
		// created list types; the other types show nothing.
		if (errorOn.equals("304")) {
			if (page == 1) {

				LogUtil.d(TAG, "FriendsActivitiesView--errorInfo-->" + errorInfo);
				// 第一页无数据时提示
				switch (activityType) {
				case MY_JOINED_ACTIVITIES:
					Util.myToast(context, retView.getResources().getString(R.string.tip_of_no_joined_activity));
					break;
				case MY_CREATED_ACTIVITIES:
					Util.myToast(context, retView.getResources().getString(R.string.tip_of_no_created_activity));
					break;
				default:
					break;
				}
			}
		}

		if (businessType.equals("AdorableFriendHuodong")) {
			finishLoadingWithoutData();
		}
	}

	/**
	 * 请求未返回数据时结束刷新或加载状态，加载更多时回退页码
	 */
	private void finishLoadingWithoutData() {
		// Covers the no-network call from init, which runs before the list view field is set.
		if (rvl_friends_activities == null) {
			return;
		}
		if (page == 1) {
			rvl_friends_activities.onRefreshComplete(page);
		} else {
			// For example, if loading page 3 fails, page goes back to 2, so the next load asks for
			// page 3 again.
			page--;
			rvl_friends_activities.onLoadComplete(page);
		}
	}

	private void setFriendsActivitiesData() {
		// A first-page reply replaces the adapter with one built on the new array; a later page
		// reuses the adapter created for page 1.
		if (page == 1) {
			rvl_friends_activities.onRefreshComplete(page);
			friendsActivitiesJsonArray = responseObject.optJSONArray("a");

			LogUtil.d(TAG, "FriendsActivitiesView--friendsActivitiesJsonArray-->" + friendsActivitiesJsonArray);

			friendsActivitiesAdapter = new FriendsActivitiesAdapter(context, friendsActivitiesJsonArray, activityType,
					cityId, recordActivitiesType, viewType);
			rvl_friends_activities.setAdapter(friendsActivitiesAdapter);
		} else {
			rvl_friends_activities.onLoadComplete(page);
			friendsActivitiesAdapter.notifyDataSetChanged();
		}
	}

	class RefreshListener implements RefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// 刷新数据
			friendsActivitiesJsonArray = null;
			friendsActivitiesAdapter = null;
			page = 1;
			requestFriendsActivitiesData(false);
		}
	}

	class LoadListener implements RefreshListView.OnLoadListener {
		@Override
		public void onLoad() {
			// 加载更新数据
			page++;
			requestFriendsActivitiesData(false);
		}

	}

}
