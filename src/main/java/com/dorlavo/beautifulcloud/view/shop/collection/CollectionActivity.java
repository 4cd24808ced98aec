/*
 * Shows the user's favourites in two tabs, goods and beauty entries, each in its own paging list,
 * with one shared empty-state panel. Every load goes through request(), which builds a CollectList
 * call for the current type and page and hands it to PortBusiness. Answers return in onSucceed or
 * onErrorResult, which route them by the current type. The type and page fields are the shared
 * state: tab clicks, resume, pull-to-refresh and load-more set them before calling request(), and
 * the setters read page again to choose between building a new adapter and extending the current
 * one.
 */
package com.dorlavo.beautifulcloud.view.shop.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.inject.FRequestEntity;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Title:CollectionActivity
 * </p>
 * <p>
 * Description:收藏列表页
 * </p>
 */
public class CollectionActivity extends BaseActivity {

	private static final String TAG = "CollectionActivity";
	// 商品栏收藏 ===0
	public static final int COLLECTION_SHOP = 0;
	// 美人栏收藏===1
	public static final int COLLECTION_BEAUTY = 1;
	private Button btn_collection_shop;// 收藏页标签 商品栏
	private Button btn_collection_beauty;// 收藏页标签 美人栏
	private RefreshListView list_collection_shop;// 收藏商品列表
	private RefreshListView list_collection_beauty;// 收藏美人列表
	private RelativeLayout layout_beauty_no_content;// 没有收藏内容时显示区域
	private CollectionBeautyListAdapter beautyAdapter;
	private CollectionShopListAdapter shopAdapter;
	private ImageView btn_back;// 返回按钮
	private ImageView iv_search;// 搜索按钮
	/**
	 * Chooses which tab, request parameters and result setter are active; it starts on goods to
	 * match the styling applied at the end of init().
	 */
	private int type = COLLECTION_SHOP;// 收藏美人页面或者收藏商品页面
	/**
	 * 页数
	 */
	private int page = 1;
	/**
	 * Kept after each success because a later page's request is built from the previous response.
	 */
	private JSONObject shopData;// 服务器==》商品收藏列表数据
	/**
	 * Goods entries last read from shopData; goods row clicks index into this array.
	 */
	private JSONArray shopDataList;
	private JSONObject beautyData;// 服务器==》美人收藏列表数据
	/**
	 * Beauty entries last read from beautyData; beauty row clicks index into this array.
	 */
	private JSONArray beautyDataList;
	/**
	 * Empty-state message inside layout_beauty_no_content; changeTabBG rewrites it for the active
	 * tab.
	 */
	private TextView tv_shoucang;

	/**
	 * Only builds the views; the first load happens in onResume, which runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_collection);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the front rebuilds the active list from page 1, including the first
		// start.
		page = 1;
		request(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.iv_search:
			toSearch();
			break;
		case R.id.btn_collection_shop:
			// Clicking the tab that is already active does nothing, so no duplicate request
			// starts.
			if (type != COLLECTION_SHOP) {
				tabClick(COLLECTION_SHOP);
			}
			break;
		case R.id.btn_collection_beauty:
			if (type != COLLECTION_BEAUTY) {
				tabClick(COLLECTION_BEAUTY);
			}
			break;
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		btn_collection_shop = (Button) findViewById(R.id.btn_collection_shop);
		btn_collection_shop.setOnClickListener(this);
		btn_collection_beauty = (Button) findViewById(R.id.btn_collection_beauty);
		btn_collection_beauty.setOnClickListener(this);
		list_collection_shop = (RefreshListView) findViewById(R.id.list_collection_shop);
		list_collection_shop.setOnItemClickListener(shopItemClick);
		list_collection_beauty = (RefreshListView) findViewById(R.id.list_collection_beauty);
		list_collection_beauty.setOnItemClickListener(beautyItemClick);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		// Both lists page in steps of 10 and share one refresh listener and one load listener,
		// which act on whichever type is current.
		list_collection_shop.setPageCount(10);
		list_collection_shop.setonRefreshListener(listRefresh);
		list_collection_shop.setonLoadListener(listLoad);

		list_collection_beauty.setPageCount(10);
		list_collection_beauty.setonRefreshListener(listRefresh);
		list_collection_beauty.setonLoadListener(listLoad);

		// 初始标签样式 默认收藏页面为商品收藏页面
		btn_collection_shop.setBackgroundResource(R.drawable.tongyong_bav3_button1);
		// Only the goods tab is restyled here; the beauty tab keeps its layout look until
		// changeTabBG runs on the first switch.
		btn_collection_shop.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 跳转到搜索页面
	 */
	private void toSearch() {
		// The search page reads its type from this bean: -1 when opened from the goods tab, -2
		// from the beauty tab.
		MyBean searchData = DataManage
				.LookupPageData(PageDataKey.search);
		if (type == COLLECTION_SHOP) {
			// 值设置为 -1
			searchData.put("type", -1);
		} else {
			// 值设置为 -2
			searchData.put("type", -2);
		}
		// This page stays open beneath the search page.
		PageManage.toPageUnfinishSelf(PageDataKey.search);
	}

	// 分页刷新监听
	private RefreshListView.OnRefreshListener listRefresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh restarts at page 1, so request() sends no list parameters and the
			// setter builds a new adapter.
			page = 1;
			request(false);
		}
	};
	// 分页加载监听
	private RefreshListView.OnLoadListener listLoad = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Load-more moves to the next page before requesting; onErrorResult steps it back if
			// the call fails.
			page++;
			request(false);
		}
	};

	/**
	 * 标签点击事件
	 * 
	 * @param type
	 */
	private void tabClick(int type) {
		// type and page must be set before changeTabBG and request read them.
		this.type = type;
		page = 1;
		changeTabBG();// 根据type值设置标签样式
		request(true);
	}

	/**
	 * 根据type值设置标签样式
	 */
	private void changeTabBG() {
		switch (type) {
		case COLLECTION_SHOP:
			btn_collection_shop
					.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			btn_collection_shop.setTextColor(getResources().getColor(
					R.color.white));
			btn_collection_beauty.setBackgroundResource(R.drawable.tab_right);
			btn_collection_beauty.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			list_collection_shop.setVisibility(View.VISIBLE);
			list_collection_beauty.setVisibility(View.GONE);
			// The empty panel is hidden on each switch until the new tab's response decides
			// whether it is needed.
			layout_beauty_no_content.setVisibility(View.GONE);
			tv_shoucang.setText("您还没有收藏商品");
			break;
		case COLLECTION_BEAUTY:
			btn_collection_shop.setBackgroundResource(R.drawable.tab_left);
			btn_collection_shop.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			btn_collection_beauty
					.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			btn_collection_beauty.setTextColor(getResources().getColor(
					R.color.white));
			list_collection_shop.setVisibility(View.GONE);
			list_collection_beauty.setVisibility(View.VISIBLE);
			layout_beauty_no_content.setVisibility(View.GONE);
			tv_shoucang.setText("您还没有收藏美人新计");
			break;
		}
	}

	/**
	 * 任务请求
	 * 
	 * @param isShow
	 */
	private void request(boolean isShow) {
		RequestEntity re = null;
		switch (type) {
		case COLLECTION_SHOP:
			// Page 1 sends no list parameters; later pages pass the previous response with the key
			// of its entry array, "goodslist" for goods and "i" for beauty, the same keys the
			// setters read.
			re = new RequestEntity("CollectList",
					CollectionActivity.this, page == 1 ? null
							: new FRequestEntity.ListRequestParams(shopData, "goodslist"));
			break;
		case COLLECTION_BEAUTY:
			re = new RequestEntity("CollectList",
					CollectionActivity.this, page == 1 ? null
							: new FRequestEntity.ListRequestParams(beautyData, "i"));
			break;
		}
		// 描述如下：
		// userid,用户ID
		// token
		// type,0表示商品，1表示美人。
		MyBean mb = re.getRequestParam();
		// type sends 0 or 1 from the tab constants, and searchword stays empty so the list is not
		// filtered.
		mb.put("userid", LocalBusiness.getUserId());
		mb.put("token", LocalBusiness.getUserToken());
		mb.put("type", type);
		mb.put("searchword", "");
		mb.put("page", page);
		// Nothing is returned here; the answer arrives in onSucceed or onErrorResult.
		PortBusiness.getInstance().startBusiness(re, null);
	}

	private void setShopData() {
		shopDataList = shopData.optJSONArray("goodslist");
		// On page 1 a non-empty array gets a new adapter and shows the list, while a missing or
		// empty array shows the empty panel; either way the refresh indicator is closed with the
		// page number.
		if (page == 1) {
			if (shopDataList != null && shopDataList.length() > 0) {
				shopAdapter = new CollectionShopListAdapter(CollectionActivity.this,
						shopDataList);
				list_collection_shop.setAdapter(shopAdapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_collection_shop.setVisibility(View.VISIBLE);
			} else {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_collection_shop.setVisibility(View.GONE);
			}
			list_collection_shop.onRefreshComplete(page);
		} else {
			// Later pages keep the current adapter and only ask it to redraw, then close the
			// load-more indicator.
			shopAdapter.notifyDataSetChanged();
			list_collection_shop.onLoadComplete(page);
		}
	}

	private void setBeautyData() {
		// Same flow as setShopData, with entries under "i", the beauty adapter and the beauty
		// list.
		beautyDataList = beautyData.optJSONArray("i");
		if (page == 1) {
			if (beautyDataList != null && beautyDataList.length() > 0) {
				beautyAdapter=new CollectionBeautyListAdapter(CollectionActivity.this, beautyDataList);
				list_collection_beauty.setAdapter(beautyAdapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_collection_beauty.setVisibility(View.VISIBLE);
			} else {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_collection_beauty.setVisibility(View.GONE);
			}
			list_collection_beauty.onRefreshComplete(page);
		} else {
			beautyAdapter.notifyDataSetChanged();
			list_collection_beauty.onLoadComplete(page);
		}
	}

	/**
	 * 跳转至商品详情
	 * 
	 * @param position
	 */
	private void toDetail(int position) {
		JSONObject data = shopDataList.optJSONObject(position);
		MyBean shopDetailData = DataManage
				.LookupPageData(PageDataKey.shopDetail);
		// Only goodsid is handed on, stored under "id" in the detail page's data bean before that
		// page opens.
		shopDetailData.put("id", data.optString("goodsid"));
		PageManage.toPage(PageDataKey.shopDetail);
	}

	// 收藏商品列表 ==》item 点击事件
	private AdapterView.OnItemClickListener shopItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 counts list rows from the top, so one is subtracted to reach the entry index:
			// the row at position 1 opens entry 0.
			toDetail(arg2 - 1);
		}
	};
	// 收藏美人列表==》item 点击事件
	private AdapterView.OnItemClickListener beautyItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg3 is the row id, which CollectionBeautyListAdapter.getItemId sets to the entry's
			// index; the whole JSON entry is then handed on, and an istuji other than 0 or 1 opens
			// nothing.
			int istuji = beautyDataList.optJSONObject((int) arg3).optInt(
					"istuji");
			// 0代表图文，1代表图片集。
			if (istuji == 0) {
				MyBean beautyDetailData = DataManage.LookupPageData(PageDataKey.beautyDetail);
				beautyDetailData.put("detail", beautyDataList.optJSONObject((int) arg3));
				PageManage.toPageUnfinishSelf(PageDataKey.beautyDetail);
			} else if (istuji == 1) {
				MyBean imageSetData;
				imageSetData=DataManage.LookupPageData(PageDataKey.imageSet);
				imageSetData.put("data",beautyDataList.optJSONObject((int) arg3));
				PageManage.toPageUnfinishSelf(PageDataKey.imageSet);
			}
		}
	};

	@Override
	public void onSucceed(String businessType, boolean isLocal,
			JSONObject data, Object session) {
		super.onSucceed(businessType, isLocal, data, session);
		// A null payload is ignored; otherwise the current type decides which field and setter
		// receive it.
		if (data != null) {
			switch (type) {
			case COLLECTION_SHOP:
				shopData = data;
				setShopData();
				break;
			case COLLECTION_BEAUTY:
				beautyData = data;
				setBeautyData();
				break;
			}
		}

	}

	@Override
	public void onErrorResult(String businessType, String errorCode,
			String errorMsg, Object session) {
		super.onErrorResult(businessType, errorCode, errorMsg, session);
		// Error code 304 shows the empty panel and hides both lists.
		if ("304".equals(errorCode)) {
			layout_beauty_no_content.setVisibility(View.VISIBLE);
			list_collection_shop.setVisibility(View.GONE);
			list_collection_beauty.setVisibility(View.GONE);
		}
		// A failed load-more steps page back, so the next load asks for the same page: a failure
		// on page 3 leaves page at 2 and the next load requests 3 again. Page 1 is never reduced.
		if (page > 1) {
			page--;
		}
		// Both indicators are closed because nothing records whether refresh or load-more started
		// the request.
		switch (type) {
		case COLLECTION_SHOP:
			list_collection_shop.onRefreshComplete(page);
			list_collection_shop.onLoadComplete(page);
			break;
		case COLLECTION_BEAUTY:
			list_collection_beauty.onRefreshComplete(page);
			list_collection_beauty.onLoadComplete(page);
			break;
		}
	}

}
