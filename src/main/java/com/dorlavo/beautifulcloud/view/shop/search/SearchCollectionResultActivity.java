/*
 * Shows the results of a search within the user's collections, split into two tabs: 0 for goods
 * and 1 for beauty cards, each with its own refreshable list. initData picks the starting tab from
 * the incoming type. tabClick then resets the page to 1, restyles the tabs and sends a
 * "CollectList" request. Refresh and load-more listeners, shared by both lists, change the shared
 * page counter and request again for whichever tab is current. onSucceed keeps only replies whose
 * session matches the current type and passes them to setShopData or setBeautyData, while
 * onErrorResult undoes a failed page step.
 */
package com.dorlavo.beautifulcloud.view.shop.search;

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
import com.dorlavo.beautifulcloud.view.shop.collection.CollectionBeautyListAdapter;
import com.dorlavo.beautifulcloud.view.shop.collection.CollectionShopListAdapter;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SearchCollectionResultActivity
 * @Description: 搜索收藏的结果类
 * 
 */
public class SearchCollectionResultActivity extends BaseActivity {

	private static final String TAG = "SearchCollectionResultActivity";

	/**
	 * 界面对象区
	 */

	private ImageView iv_back;
	/**
	 * request sends this label's current text as the search word, and tapping the label goes back.
	 */
	private TextView tv_search_key;
	private Button btn_search_collection_shop;
	private Button btn_search_collection_beauty;

	private RefreshListView list_search_collection_shop;
	private RefreshListView list_search_collection_beauty;

	private CollectionShopListAdapter shopAdapter;
	private CollectionBeautyListAdapter beautyAdapter;

	/**
	 * Current tab, 0 for goods and 1 for beauty cards; it also picks the request, the reply
	 * handler and the session tag.
	 */
	private int type = 0;
	/**
	 * Last full reply per tab; later-page requests pass it back inside ListRequestParams together
	 * with its list key.
	 */
	private JSONObject shopData;
	private JSONObject beautyData;
	/**
	 * Goods list from the last goods reply, which toDetail indexes into; setBeautyData uses a
	 * local of the same name, so this field only ever holds goods.
	 */
	private JSONArray dataList;

	/**
	 * One empty-state layout shared by both tabs.
	 */
	private RelativeLayout layout_beauty_no_content;

	/**
	 * Page number shared by both tabs; it is reset to 1 on every tab switch and every refresh.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_collection_res);
		init();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_search_key:
			PageManage.goBack();
			break;
		case R.id.iv_back:
			// The back arrow calls PageManage.popTobPage before goBack, while the key label only
			// calls goBack.
			PageManage.popTobPage();
			PageManage.goBack();
			break;
		case R.id.btn_search_collection_shop:
			// Tapping the tab already shown does nothing, so no duplicate request is sent.
			if (type != 0)
				tabClick(0);
			break;
		case R.id.btn_search_collection_beauty:
			if (type != 1)
				tabClick(1);
			break;
		default:
			break;
		}

	}

	private void init() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_search_key = (TextView) findViewById(R.id.tv_search_key);
		tv_search_key.setOnClickListener(this);
		btn_search_collection_shop = (Button) findViewById(R.id.btn_search_collection_shop);
		btn_search_collection_shop.setOnClickListener(this);
		btn_search_collection_beauty = (Button) findViewById(R.id.btn_search_collection_beauty);
		btn_search_collection_beauty.setOnClickListener(this);

		list_search_collection_shop = (RefreshListView) findViewById(R.id.list_search_collection_shop);
		list_search_collection_shop.setOnItemClickListener(shopItemClick);
		list_search_collection_beauty = (RefreshListView) findViewById(R.id.list_search_collection_beauty);
		list_search_collection_beauty
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MyBean myBeanIntent = DataManage
								.LookupPageData(PageDataKey.beautyDetail);
						// position is shifted down by one, so list position 1 reads element 0 of
						// the "i" array from the latest beauty reply.
						myBeanIntent.put("detail", beautyData.optJSONArray("i")
								.optJSONObject(position - 1));
						PageManage.toPageUnfinishSelf(PageDataKey.beautyDetail);
					}

				});
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);

		/**
		 * 添加刷新与加载事件
		 */
		list_search_collection_shop.setPageCount(10);
		list_search_collection_shop.setonRefreshListener(listRefresh);
		list_search_collection_shop.setonLoadListener(listLoad);

		list_search_collection_beauty.setPageCount(10);
		list_search_collection_beauty.setonRefreshListener(listRefresh);
		list_search_collection_beauty.setonLoadListener(listLoad);

		// Starts with the goods tab styled as selected, matching case 0 of changeTabBG, before
		// initData runs.
		btn_search_collection_shop
				.setBackgroundResource(R.drawable.tongyong_bav3_button1);
		btn_search_collection_shop.setTextColor(getResources().getColor(
				R.color.white));
	}

	private void initData() {
		tv_search_key.setText(selfData.getString("searchKey"));
		// Only COLLECTION_PRODUCT_SEARCH opens the goods tab; any other incoming type, including
		// COLLECTION_BEAUTY_SEARCH, opens the beauty tab.
		if (selfData.getInt("type") == SearchActivity.COLLECTION_PRODUCT_SEARCH) {
			type = 0;
		} else {
			type = 1;
		}
		// Sends the first request for the chosen tab.
		tabClick(type);
	}

	/**
	 * @Title: tabClick
	 * @Description: 点击切换按钮
	 * @param
	 * @return void
	 * @throws
	 */
	private void tabClick(int type) {
		this.type = type;
		// The page counter is shared, so without this reset the new tab would ask for the old
		// tab's page.
		page = 1;
		changeTabBG();
		request(true);
	}

	/**
	 * @Title: changeTabBG
	 * @Description: 切换tab和ListView的背景
	 * @param
	 * @return void
	 * @throws
	 */
	private void changeTabBG() {
		switch (type) {
		case 0:
			btn_search_collection_shop
					.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			btn_search_collection_shop.setTextColor(getResources().getColor(
					R.color.white));
			btn_search_collection_beauty
					.setBackgroundResource(R.drawable.tab_right);
			btn_search_collection_beauty.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			list_search_collection_shop.setVisibility(View.VISIBLE);
			list_search_collection_beauty.setVisibility(View.GONE);
			break;
		case 1:
			btn_search_collection_shop.setBackgroundResource(R.drawable.tab_left);
			btn_search_collection_shop.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			btn_search_collection_beauty
					.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			btn_search_collection_beauty.setTextColor(getResources().getColor(
					R.color.white));
			list_search_collection_shop.setVisibility(View.GONE);
			list_search_collection_beauty.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// The empty-state layout is hidden on every switch, and setShopData or setBeautyData shows
		// it again if the new tab's first page is empty.
		layout_beauty_no_content.setVisibility(View.GONE);
	}

	/**
	 * @Title: request
	 * @Description: 面板刷新/加载请求
	 * @param @param isShowLoading
	 * @return void
	 * @throws
	 */
	private void request(boolean isShowLoading) {
		RequestEntity requestEntity = null;
		switch (type) {
		case 0:
			// Page 1 passes no list params; later pages wrap the previous goods reply with its
			// "goodslist" key.
			requestEntity = new RequestEntity("CollectList", this,
					page == 1 ? null : new FRequestEntity.ListRequestParams(shopData,
							"goodslist"));
			break;
		case 1:
			requestEntity = new RequestEntity("CollectList", this,
					page == 1 ? null : new FRequestEntity.ListRequestParams(beautyData, "i"));
			break;
		default:
			break;
		}
		// The search word is read back from the label set in initData, and the type is passed as
		// the session so onSucceed can match the reply to its tab.
		MyBean param = requestEntity.getRequestParam();
		param.put("userid", LocalBusiness.getUserId());
		param.put("token", LocalBusiness.getUserToken());
		param.put("type", type);
		param.put("searchword", tv_search_key.getText().toString());
		param.put("page", page);
		PortBusiness.getInstance().startBusiness(requestEntity, Integer.valueOf(type));
	}

	/**
	 * @Title: setShopData
	 * @Description: 装载产品收藏数据
	 * @param
	 * @return void
	 * @throws
	 */
	private void setShopData() {
		dataList = shopData.optJSONArray("goodslist");
		// On page 1, a missing or empty goodslist shows the empty layout and hides the list, and a
		// non-empty one gets a fresh adapter.
		if (page == 1) {
			if (dataList != null && dataList.length() > 0) {
				shopAdapter = new CollectionShopListAdapter(this, dataList);
				list_search_collection_shop.setAdapter(shopAdapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_search_collection_shop.setVisibility(View.VISIBLE);

			} else {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_search_collection_shop.setVisibility(View.GONE);
			}
			list_search_collection_shop.onRefreshComplete(page);
		} else {
			// Later pages keep the adapter built for page 1 and only notify it, then end the load
			// indicator for that page.
			shopAdapter.notifyDataSetChanged();
			list_search_collection_shop.onLoadComplete(page);
		}
	}

	/**
	 * @Title: setBeautyData
	 * @Description: 装载美肤卡收藏数据
	 * @param
	 * @return void
	 * @throws
	 */
	private void setBeautyData() {
		// This is a local variable, so the dataList field keeps the goods list; the beauty item
		// click reads beautyData directly.
		JSONArray dataList = beautyData.optJSONArray("i");
		if (page == 1) {
			if (dataList != null && dataList.length() > 0) {
				beautyAdapter = new CollectionBeautyListAdapter(this, dataList);
				list_search_collection_beauty.setAdapter(beautyAdapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_search_collection_beauty.setVisibility(View.VISIBLE);

			} else {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_search_collection_beauty.setVisibility(View.GONE);
			}
			list_search_collection_beauty.onRefreshComplete(page);
		} else {
			beautyAdapter.notifyDataSetChanged();
			list_search_collection_beauty.onLoadComplete(page);
		}
	}

	/**
	 * ListView的刷新与加载监听
	 */
	private RefreshListView.OnRefreshListener listRefresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Refresh restarts from page 1 of the current tab.
			page = 1;
			request(false);
		}

	};

	private RefreshListView.OnLoadListener listLoad = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// Load-more moves the page forward first, for example from 2 to 3, and onErrorResult
			// steps it back to 2 if that request fails.
			page++;
			request(false);
		}
	};

	private android.widget.AdapterView.OnItemClickListener shopItemClick = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				final int position, long arg3) {
			toDetail(position - 1);
		}

	};

	/**
	 * @Title: toDetail
	 * @Description: 跳转详细
	 * @param position
	 * @return void
	 * @throws
	 */
	private void toDetail(int position) {
		// Reads from the goods list of the latest goods reply; shopItemClick has already shifted
		// the position down by one.
		JSONObject content = dataList.optJSONObject(position);
		MyBean myBean = DataManage.LookupPageData(PageDataKey.shopDetail);
		myBean.put("id", content.optString("goodsid"));
		// Goods detail opens with toPage, whereas beauty detail uses toPageUnfinishSelf.
		PageManage.toPage(PageDataKey.shopDetail);
	}

	@Override
	public void onSucceed(String transaction, boolean cache, JSONObject result,
			Object session) {
		super.onSucceed(transaction, cache, result, session);
		// A reply to another tab's request, or to another business type, is dropped.
		if (result == null || !Integer.valueOf(type).equals(session))
			return;
		switch (type) {
		case 0:
			// The whole reply is kept, because setShopData reads its goodslist and the next
			// load-more request wraps it.
			shopData = result;

			setShopData();
			break;
		case 1:
			beautyData = result;

			setBeautyData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(String transaction, String status, String msg,
			Object session) {
		super.onErrorResult(transaction, status, msg, session);
		// Errors are not filtered by session, so they act on whichever tab is current when the
		// error arrives.
		switch (type) {
		case 0:
			// A failed first page shows the empty layout and ends the refresh indicator. A failed
			// later page steps the page counter back, then ends both the refresh and the load
			// indicators, because either one may be running.
			if (page == 1) {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_search_collection_shop.setVisibility(View.GONE);
				list_search_collection_shop.onRefreshComplete(page);
			} else {
				page--;
				list_search_collection_shop.onRefreshComplete(page);
				list_search_collection_shop.onLoadComplete(page);
			}
			break;
		case 1:
			// Same handling as the goods branch, applied to the beauty list.
			if (page == 1) {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_search_collection_beauty.setVisibility(View.GONE);
				list_search_collection_beauty.onRefreshComplete(page);
			} else {

				page--;
				list_search_collection_beauty.onRefreshComplete(page);
				list_search_collection_beauty.onLoadComplete(page);
			}
			break;
		default:
			break;
		}
	}

}
