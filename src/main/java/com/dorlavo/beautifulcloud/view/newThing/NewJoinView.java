/*
 * Shows a paged list of newly joined members fetched with the "NewPeopleList" request, with
 * pull-to-refresh and load-more. The constructor inflates the layout, wires both list listeners,
 * creates the shared row list datasLs and its adapter, then sends the first request. Each request
 * carries the current page; onSucceed appends parsed rows and onErrorResult steps the page back,
 * and both close the list's refresh and load states. Clicking a row stores its "b" value as
 * mengyouId in the MengyouInfo page data and opens that page.
 */
package com.dorlavo.beautifulcloud.view.newThing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.refresh_list.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新加入
 * 
 *
 */
public class NewJoinView implements IBusinessHandle,AdapterView.OnItemClickListener{
	private static final String TAG = "NewJoinView";
	private View retView ;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One-based page counter. onLoad increments it before requesting, onRefresh resets it to 1,
	 * and an error decrements it.
	 */
	private int page = 1;
	private RefreshListView rlv ;
	private RefreshListView rlv_newjoin; 
	/**
	 * Rows backing the adapter. They are appended only in onSucceed and cleared only in onRefresh.
	 */
	private List<HashMap<String, Object>> datasLs;
	private NewJoinLsAdapter adapter;
	public NewJoinView(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		retView = this.inflater.inflate(R.layout.view_newjoin, null);
		rlv_newjoin = (RefreshListView)retView.findViewById(R.id.rvl_newjoin);
		rlv_newjoin.onLoadComplete(page);
		rlv_newjoin.onRefreshComplete(page);
		rlv_newjoin.setPageCount(20);
		rlv_newjoin.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh empties the rows, attaches a new adapter over the same list and restarts
				// at page 1, so rows from later pages do not stay above the new first page.
				datasLs.clear();
				adapter = new NewJoinLsAdapter(datasLs, NewJoinView.this.context);
				rlv_newjoin.setAdapter(adapter);
				page = 1;
				request();
			}
		});
		rlv_newjoin.setonLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				request();
			}
		});
		// The list and adapter are created before the first request() is sent, so onSucceed has a
		// list to append to.
		datasLs = new ArrayList<HashMap<String,Object>>();
		adapter = new NewJoinLsAdapter(datasLs, context);
		rlv_newjoin.setAdapter(adapter);
		rlv_newjoin.onLoadComplete(page);
		rlv_newjoin.onRefreshComplete(page);
		rlv_newjoin.setOnItemClickListener(this);
		request();
	}
	private void request() {
		// Passing this object as the handler routes the reply to onSucceed, onErrorResult or
		// onCancel below.
		RequestEntity requestEntity = new RequestEntity("NewPeopleList", this);
		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.put("a", page);
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	public View getView(){
		return this.retView;
	}
	@Override
	public void onErrorResult(String identifier, String statu, String msg,
			Object anything) {
		// Undoes the step made in onLoad, so the next load asks for the same page again. For
		// example, if loading page 3 fails, page returns to 2 and the next onLoad requests 3.
		page--;
		rlv_newjoin.onLoadComplete(page);
		rlv_newjoin.onRefreshComplete(page);
		Toast.makeText(this.context, "访问出错", 500).show();
	}

	@Override
	public void onSucceed(String identifier, boolean isCache,
			JSONObject receiveBean, Object anything) {
		// Each element of array "a" becomes one map with string fields b to g and an int field h.
		// The maps are added after the existing rows, so load-more pages accumulate.
		JSONArray datas = receiveBean.optJSONArray("a");
		for (int i = 0; i < datas.length(); i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			JSONObject data = datas.optJSONObject(i);
			m.put("b", data.optString("b"));
			m.put("c", data.optString("c"));
			m.put("d", data.optString("d"));
			m.put("e", data.optString("e"));
			m.put("f", data.optString("f"));
			m.put("g", data.optString("g"));
			m.put("h", data.optInt("h"));
			datasLs.add(m);
		}
		adapter.notifyDataSetChanged();
		// Both completion calls are made because one handler serves both refresh and load replies.
		rlv_newjoin.onLoadComplete(page);
		rlv_newjoin.onRefreshComplete(page);
	}

	@Override
	public void onCancel(String identifier, Object anything) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, cast to int, is used as the index into datasLs, and its "b" value is passed
		// on as the member id.
		int pos = (int)id;
		String mengyouId = datasLs.get(pos).get("b").toString();
		MyBean myBean = DataManage.LookupPageData(PageDataKey.MengyouInfo);
		myBean.putString("mengyouId", mengyouId);
		PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
	}

}
