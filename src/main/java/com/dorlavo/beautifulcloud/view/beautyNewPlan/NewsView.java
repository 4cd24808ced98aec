/*
 * Builds a paged, pull-to-refresh list with a carousel header, loads it through PortBusiness with
 * the "BeautyNewPlan" request, and sends taps to detail pages. The constructor inflates the
 * layout, wires the list listeners and adapter, then requests page 1. Load-more advances page
 * before requesting, and refresh resets it to 1 and empties the arrays. Every outcome arrives in
 * onSucceed or onErrorResult, which append rows or roll page back, and both end by passing the
 * current page to the list so its loading state stops. datas and focusImageUrls are cleared and
 * filled through their helpers, never replaced, so they stay the objects handed to the adapter and
 * carousel in init.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsView implements IBusinessHandle, AdapterView.OnItemClickListener,
		IOnClickListener {

	private Context context;
	private final static String TAG = "ViewMeirenxinji";

	private View retView;
	private LayoutInflater inflater;

	private RefreshListView rlv_content;
	private MeirenxinjiLsAdapter adapter;

	private View view_focus;
	private AutomaticCarouselImage automaticCarouselImage;
	private FrameLayout fr_auto_container;
	/**
	 * One-based page number sent as "b". Load-more raises it first, and any failed load lowers it
	 * again, never below 1.
	 */
	private int page = 1;// 当前页
	/**
	 * One url string per focus entry, taken from its "c" field. It is rebuilt only when page 1
	 * succeeds.
	 */
	private JSONArray focusImageUrls = new JSONArray();
	private JSONArrayHelper focusImageUrlsHelp = new JSONArrayHelper(
			focusImageUrls);// 焦点图片url

	/**
	 * List rows from every loaded page, appended in page order.
	 */
	private JSONArray datas = new JSONArray();// 下页面显示的数据
	private JSONArrayHelper datasHelp = new JSONArrayHelper(datas);

	// RefreshListView的事件监听部分
	private RefreshListView.OnLoadListener loadListener = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// The page moves forward before the request, so the request asks for the next page.
			// The failure paths undo this step.
			page++;
			request();
		}
	};
	private RefreshListView.OnRefreshListener onRefreshListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};

	public NewsView(Context context) {
		super();
		this.context = context;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		retView = inflater.inflate(R.layout.view_meirenxinji, null);
		rlv_content = (RefreshListView) retView.findViewById(R.id.rlv_content);
		/** 焦点图片处理 **/
		{
			view_focus = inflater
					.inflate(R.layout.headview_meirenxinji, null);
			fr_auto_container = (FrameLayout) view_focus
					.findViewById(R.id.fr_auto_container);

			// With truncation, a 480 px wide screen gives 230 px, and a 1080 px screen gives
			// 1080*230/480 = 517.5, stored as 517.
			Activity activity = (Activity) context; // 按屏幕宽度以230:480的比例设置焦点图高度
			Display display = activity.getWindowManager().getDefaultDisplay();
			int w = display.getWidth();
			fr_auto_container.getLayoutParams().height = (int) (w * 230 / 480.0);

			automaticCarouselImage = new AutomaticCarouselImage(
					(LinearLayout) view_focus
							.findViewById(R.id.ll_icon_cotainer),
					focusImageUrls, context, R.drawable.meiren_photo2, this,
					true);
			automaticCarouselImage.setNormalImg("dorlavo_icon_photo_page_nor"); // 设置非选中状态图标
			automaticCarouselImage.setPressImg("dorlavo_icon_photo_page_sel"); // 设置选中状态图标
			// In ViewGroup.LayoutParams, -1 is MATCH_PARENT, so the carousel fills the container
			// in both directions.
			fr_auto_container.addView(automaticCarouselImage.getView(), -1, -1);
			rlv_content.addHeaderView(view_focus);
		}
		rlv_content.setPageCount(20);
		rlv_content.setonLoadListener(loadListener);
		rlv_content.setonRefreshListener(onRefreshListener);
		adapter = new MeirenxinjiLsAdapter(datas, context);
		rlv_content.setOnItemClickListener(this);
		rlv_content.setAdapter(adapter);
		request();
	}

	private void request() {
		// With no network, this does the same page rollback and completion calls as onErrorResult,
		// so the list's loading indicators stop without a server round trip.
		if (!AndroidUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用!", 500).show();
			if (page > 1) {
				page--;
			}
			rlv_content.onRefreshComplete(page);
			rlv_content.onLoadComplete(page);
			return;
		}
		// This view is the handle, so the result comes back to onSucceed, onErrorResult or
		// onCancel below.
		RequestEntity entity = new RequestEntity("BeautyNewPlan", this);
		MyBean param = entity.getRequestParam();
		param.putInt("b", page);
		param.putString("c", Util.getCityId(context));
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	public View getView() {
		return retView;
	}

	@Override
	public void onClick(int index) {
		// Only logged-in users report the click. Navigation below happens either way.
		if (LocalBusiness.isLogin(context)) {
			requestClick();
		}
		// index is a position in focusDatas. The carousel urls were built in the same order, so
		// carousel item i maps to entry i, whose "g" field becomes srcUrl_s.
		if (focusDatas != null) {
			MyBean pageData = DataManage
					.LookupPageData(PageDataKey.beautyNewPlanFocusDetail);
			pageData.put("srcUrl_s", focusDatas.optJSONObject(index)
					.optString("g"));
			PageManage.toPageUnfinishSelf(PageDataKey.beautyNewPlanFocusDetail);
		}
	}

	@Override
	public void onCancel(String arg0, Object arg1) {

	}

	@Override
	public void onErrorResult(String arg0, String arg1, String errorInfo,
			Object arg3) {
		// Any error rolls back page. Only the "304" error info also shows the no-data toast.
		if (errorInfo.equals("304")) {
			Util.myToast(context, "没有数据！");
		}
		if (page > 1) {
			page--;
		}
		rlv_content.onRefreshComplete(page);
		rlv_content.onLoadComplete(page);
	}

	/***
	 * 刷新数据,调接口
	 */
	public void refresh() {
		// Both arrays are emptied and the adapter is notified at once, so the list shows empty
		// until the page-1 response arrives.
		page = 1;
		focusImageUrlsHelp.clear();
		datasHelp.clear();
		adapter.notifyDataSetChanged();
		request();
	}

	/**
	 * Raw focus entries from the latest page-1 response. Unlike the other arrays, it is replaced
	 * rather than refilled.
	 */
	private JSONArray focusDatas = new JSONArray();
	private JSONArrayHelper focusDatasHelp = new JSONArrayHelper(focusDatas);

	@Override
	public void onSucceed(String arg0, boolean arg1, JSONObject response,
			Object arg3) {
		if (response != null) {
			// Only the page-1 response supplies focus entries.
			if (page == 1) {
				focusDatas = response.optJSONArray("a");
				// The array is cleared before refilling, so a refresh's page-1 response does not
				// add its urls after the old ones.
				focusImageUrlsHelp.clear();
				for (int i = 0; i < focusDatas.length(); i++) {
					focusImageUrls.put(focusDatas.optJSONObject(i).optString(
							"c"));
				}
				automaticCarouselImage.refreshDatas(focusImageUrls);
			}
			// Rows in "i" are appended. On page 1 after refresh, the array is already empty.
			datasHelp.addAll(response.optJSONArray("i"));
			adapter.notifyDataSetChanged();
		}
		// Completion runs even for a null response, so the list never stays in a loading state.
		rlv_content.onRefreshComplete(page);
		rlv_content.onLoadComplete(page);
	}

	/**
	 * The request's result is ignored, because every callback of its handle is empty.
	 */
	private void requestClick() {
		IBusinessHandle requestClickHandle = new IBusinessHandle() {

			@Override
			public void onSucceed(String arg0, boolean arg1, JSONObject arg2,
					Object arg3) {

			}

			@Override
			public void onErrorResult(String arg0, String arg1, String arg2,
					Object arg3) {

			}

			@Override
			public void onCancel(String arg0, Object arg1) {

			}
		};
		RequestEntity requestEntiyt = new RequestEntity("AddScore",
				requestClickHandle);
		MyBean param = requestEntiyt.getRequestParam();
		// a用户id
		param.put("a", LocalBusiness.getUserId());
		// b积分类型
		param.put("b", 2);
		param.put("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntiyt, null);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg3 is used as an index into datas. Any id that does not select an object, such as a
		// negative one, returns here without navigating or changing counts.
		if (datas.optJSONObject((int) arg3) == null) {
			return;
		}
		// optInt gives 0 when "istuji" is missing, so such rows open beautyDetail. Values other
		// than 0 and 1 only bump the scan count.
		int type = datas.optJSONObject((int) arg3).optInt("istuji");
		int scancount = datas.optJSONObject((int) arg3).optInt("scan");
		// The row object is changed in place, for example scan 7 becomes 8. The detail page
		// receives this same object, and the notify at the end redraws the count.
		scancount += 1;
		try {
			datas.optJSONObject((int) arg3).put("scan", scancount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (type == 0) {
			MyBean pageData = DataManage
					.LookupPageData(PageDataKey.beautyDetail);
			pageData.put("detail", datas.optJSONObject((int) arg3));
			PageManage.toPageUnfinishSelf(PageDataKey.beautyDetail);
		} else if (type == 1) {
			MyBean pageData = DataManage
					.LookupPageData(PageDataKey.imageSet);
			pageData.put("data", datas.optJSONObject((int) arg3));
			PageManage.toPageUnfinishSelf(PageDataKey.imageSet);
		}

		adapter.notifyDataSetChanged();
	}

}
