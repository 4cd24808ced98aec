/*
 * Shows a paged list of recent shares fetched with "LastestShareList", backed by one JSONArray
 * that the adapter reads. init wires the load-more and refresh listeners and the adapter, and the
 * constructor then sends the first request. request checks the network first; when offline it
 * steps the page back without sending. onSucceed appends the returned array and onErrorResult
 * steps the page back, and each of these paths closes the list's loading states. Clicking a row
 * hands that row's JSON object to the commentDetail page and opens it.
 */
package com.dorlavo.beautifulcloud.view.newThing;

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
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新分享
 * 
 * 
 */
public class NewShareView implements IBusinessHandle,AdapterView.OnItemClickListener {
	private static final String TAG = "NewShareView";
	private View retView;
	private LayoutInflater inflater;
	private Context context;
	private RefreshListView rvl_newthings;
	/**
	 * Clear and addAll go through this helper built over datasLs. The adapter is given datasLs
	 * itself and is never replaced on refresh.
	 */
	private JSONArrayHelper dataLsHelp ;
	private JSONArray datasLs;
	private int page = 1;
	private NewThingLsAdapter adapter;
	/**
	 * Static field, reassigned by every NewShareView constructed. NewThingActivity reads it to
	 * hide the comment input, so it refers to the most recently built share view.
	 */
	public static LinearLayout ll_input_comment;
	
	public NewShareView(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		retView = inflater.inflate(R.layout.view_newthing, null);
		init();
		request();
	}

	private void init() {
		datasLs = new JSONArray();
		dataLsHelp = new JSONArrayHelper(datasLs);
		rvl_newthings = (RefreshListView) retView.findViewById(R.id.rvl_newthings);
		ll_input_comment = (LinearLayout) retView.findViewById(R.id.ll_input_comment);
		
		rvl_newthings.setonLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				request();
			}
		});
		rvl_newthings.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dataLsHelp.clear();
				adapter.notifyDataSetChanged(2);
				page = 1;
				request();
			}
		});
		// The adapter is created after the refresh listener that uses it; that listener reads it
		// only when a refresh fires.
		adapter = new NewThingLsAdapter(datasLs, context);
		rvl_newthings.setPageCount(10);
		rvl_newthings.setAdapter(adapter);
		rvl_newthings.onLoadComplete(page);
		rvl_newthings.onRefreshComplete(page);
		rvl_newthings.setOnItemClickListener(this);
		
	}

	private void request() {
		// When offline, a toast appears and no request is sent. The page is stepped back and the
		// refresh and load states are closed.
		if (!AndroidUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用！", 500).show();
			page--;
			rvl_newthings.onLoadComplete(page);
			rvl_newthings.onRefreshComplete(page);
		} else {
			// Sends the page under "a", a fixed "1" under "b", the stored user id and token, and
			// "_@isShowLoading" set to false.
			RequestEntity requestEntity = new RequestEntity("LastestShareList",this);
			MyBean requestParam = requestEntity.getRequestParam();
			requestParam.putInt("a", page);
			requestParam.putString("b", "1");
			requestParam.putString("userid", LocalBusiness.getUserId());
			requestParam.putString("token",LocalBusiness.getUserToken());
			requestParam.putBoolean("_@isShowLoading", false);
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}
	}

	public View getView() {
		return this.retView;
	}

	@Override
	public void onCancel(String identifier, Object anything) {
		// Cancel closes the loading states but leaves page unchanged, unlike the error and offline
		// paths.
		rvl_newthings.onLoadComplete(page);
		rvl_newthings.onRefreshComplete(page);
	}

	@Override
	public void onErrorResult(String identifier, String statu, String msg,
			Object anything) {
		// Steps back the page advanced by onLoad, so the same page is requested on the next load.
		page--;
		rvl_newthings.onLoadComplete(page);
		rvl_newthings.onRefreshComplete(page);
	}

	@Override
	public void onSucceed(String identifier, boolean isCache,
			JSONObject receiveBean, Object anything) {
		// The returned array "a" is appended after the current items, so pages accumulate until a
		// refresh clears them.
		dataLsHelp.addAll(receiveBean.optJSONArray("a"));
		adapter.notifyDataSetChanged(2);
		rvl_newthings.onLoadComplete(page);
		rvl_newthings.onRefreshComplete(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyBean myBean = DataManage.LookupPageData(PageDataKey.commentDetail);
		// The row id, cast to int, indexes datasLs. The matching JSON object is stored under
		// "data" in the commentDetail page data before that page opens.
		myBean.put("data", datasLs.optJSONObject((int)id));
		PageManage.toPageUnfinishSelf(PageDataKey.commentDetail);
	}

	
	
}
