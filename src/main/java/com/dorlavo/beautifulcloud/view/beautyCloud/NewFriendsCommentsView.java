/*
 * Shows a paged, pull-to-refresh feed of posts from the AdorableFriendShuo service and handles the
 * responses itself as an IBusinessHandle. Results build up in datas through datasHelp and are
 * shown by NewFriendsCommentsListAdapter. page tracks the requested page: load-more increases it
 * before a request, failures and offline checks lower it again, and refresh clears the data and
 * resets it to 1. Tapping a row opens the detail page with that row's JSON object.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.JSONArrayHelper;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendsCommentsView implements IBusinessHandle {

	/** 定义TAG常量，用来辅助调试 */
	private static final String TAG = "NewFriendsCommentsView";

	private Context context;
	private RefreshListView rvl_newthings_of_friends_comments;		// 刷新列表
	private LayoutInflater inflater;					// 布局填充器
	private View retView;									// 主布局

	private int page = 1;									// 分页记录
	private NewFriendsCommentsListAdapter adapter;			// 适配器
	/**
	 * Static, so it holds the input bar of the most recently built instance.
	 */
	public static LinearLayout ll_input_comment_of_friends_comments;	// 显示评论输入框

	private AdapterView.OnItemClickListener friendCircleItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MyBean myBean = DataManage.LookupPageData(PageDataKey.friendCircleDetail);
			// Uses the row id, not the position, as the index into datas.
			myBean.put("data", datas.optJSONObject((int) id));
			PageManage.toPageUnfinishSelf(PageDataKey.friendCircleDetail);
		}
	};
	
	JSONArray datas = new JSONArray();
	/**
	 * datasHelp and the adapter are both built on the same datas instance.
	 */
	private JSONArrayHelper datasHelp = new JSONArrayHelper(datas);

	public NewFriendsCommentsView(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		retView = inflater.inflate(R.layout.view_new_friends_comments, null);
		// init runs after retView is inflated, because it looks up its views there.
		init();
	}
	
	/**
	 * 重新请求数据，清空列表
	 */
	public void refresh() {
		datasHelp.clear();
		// Clears the list and resets the page before the new request, so the first page replaces
		// the old rows.
		adapter.notifyDataSetChanged(2);
		page = 1;
		request();
	}

	/**
	 * 初始化数据
	 */
	private void init() {

		rvl_newthings_of_friends_comments = (RefreshListView) retView.findViewById(R.id.rvl_newthings_of_friends_comments);
		rvl_newthings_of_friends_comments.setOnItemClickListener(friendCircleItemClick);
		
		ll_input_comment_of_friends_comments = (LinearLayout) retView.findViewById(R.id.ll_input_comment_of_friends_comments);

		adapter = new NewFriendsCommentsListAdapter(datas, context);
		
		rvl_newthings_of_friends_comments.setonLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// page goes up before the request; onErrorResult and the offline branch lower it
				// again.
				page++;
				request();
			}
		});
		
		rvl_newthings_of_friends_comments.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		
		rvl_newthings_of_friends_comments.setPageCount(10);
		rvl_newthings_of_friends_comments.onLoadComplete(page);
		rvl_newthings_of_friends_comments.onRefreshComplete(page);
		rvl_newthings_of_friends_comments.setAdapter(adapter);
	}

	private void request() {
		if (!AndroidUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用...", 500).show();
			// Rolls back the page number; after refresh() this leaves page at 0, so the next
			// load-more asks for page 1 again.
			page--;
			rvl_newthings_of_friends_comments.onLoadComplete(page);
			rvl_newthings_of_friends_comments.onRefreshComplete(page);
		} else {
			// 请求当前页的数据
			RequestEntity req = new RequestEntity("AdorableFriendShuo", this);
			MyBean param = req.getRequestParam();
			param.putString("a", LocalBusiness.getUserId(context));
			param.putInt("b", page);
			param.putString("z", LocalBusiness.getUserToken(context));
			// Responses come back to this object's onSucceed or onErrorResult.
			PortBusiness.getInstance().startBusiness(req,null);
		}
	}

	public View getView() {
		return retView;
	}

	@Override
	public void onCancel(String businessType, Object request) {
	}

	@Override
	public void onErrorResult(String businessType, String error_on, String errorInfo, Object request) {
		page--;
		rvl_newthings_of_friends_comments.onLoadComplete(page);
		rvl_newthings_of_friends_comments.onRefreshComplete(page);
		// An error code of "304" also shows the no-shares tip and logs errorInfo.
		if (error_on.equals("304")) {
			Util.myToast(context, retView.getResources().getString(R.string.tip_no_friends_share));
			LogUtil.d(TAG, "服务器返回errorInfo-->" + errorInfo);
		}
	}

	@Override
	public void onSucceed(String businessType, boolean hasMore, JSONObject response, Object request) {
		
		// Appends the "a" array of the response to the rows already loaded.
		datasHelp.addAll(response.optJSONArray("a"));
		
		adapter.notifyDataSetChanged(2);
		rvl_newthings_of_friends_comments.onLoadComplete(page);
		rvl_newthings_of_friends_comments.onRefreshComplete(page);
	}

}
