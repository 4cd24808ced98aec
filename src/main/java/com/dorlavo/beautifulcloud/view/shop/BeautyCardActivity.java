/*
 * Shows a paged, sortable goods list with four tabs (hot sale, popular, price ascending, price
 * descending) and a shopping-cart badge. Tab clicks, filter changes, pull-to-refresh and load-more
 * all funnel into request, which sends a "GetGoodsList" call tagged with the current tab as its
 * session. onSucceed keeps a reply only if that tab is still selected, caches it per tab and
 * passes it to setData to fill or extend the list. The fields type, page, categoryId, cityid and
 * priceType are shared state read by request, so each caller sets them before calling it.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyCardActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "ProductActivity";

	public static final int BEAUTY_CARD_VIEW = 1;

	/**
	 * Tab codes double as the "type" request parameter and as the session object passed to
	 * PortBusiness, so a reply can be matched to the tab that asked for it.
	 */
	private static final int HOT_SALE = 1;
	private static final int POPULAR = 2;
	private static final int PRICE_UP = 3;
	private static final int PRICE_DOWN = 4;

	private RelativeLayout layout_shoppingcart;
	private ImageView image_goshopping;
	private TextView message_txt;

	private ImageView btn_back, iv_search;

	private LinearLayout layout_title;

	private TextView tv_title;

	private Button btn_product_hot;
	private Button btn_product_popular;

	private LinearLayout layout_product_price;

	private TextView tv_product_price;

	private ImageView iv_product_price;

	private RefreshListView list_product;

	private RelativeLayout layout_beauty_no_content;

	/**
	 * Starts on HOT_SALE, which is why init highlights the hot button directly without calling
	 * changeTabBG.
	 */
	private int type = HOT_SALE;
	/**
	 * A value of 1 means the first page: request then sends no list params and setData rebuilds
	 * the adapter. Higher values mean load-more.
	 */
	private int page = 1;
	private String categoryId = "-1";
	/**
	 * Remembers the last price direction even while another tab is shown, so returning to the
	 * price tab restores it.
	 */
	private int priceType = PRICE_UP;

	private ProductAdapter adapter;

	private JSONArray dataList;
	/**
	 * Holds the last successful reply for each tab. When a later page of that tab is requested,
	 * request wraps it in ListRequestParams with the "goodslist" key.
	 */
	private JSONObject hotSaleData, popularData, priceUpData, priceDownData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product);

		init();

		// This first request runs with the defaults (categoryId "-1", empty cityid); onResume then
		// reads the page's filter data and may request again.
		request(true);

	}

	@Override
	protected void onResume() {
		super.onResume();

		setFIlterData();
		
		// The badge appears only for a positive cart count. For example, 3 shows "3" and 0 hides
		// the badge.
		if(LocalBusiness.getInstance().getShoppingcartNum()>0){
			message_txt.setText(LocalBusiness.getInstance().getShoppingcartNum()+"");
			message_txt.setVisibility(View.VISIBLE);
		}else{
			message_txt.setVisibility(View.GONE);
		}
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
		case R.id.layout_title:
			toCategory();
			break;
		case R.id.btn_product_hot:
			// Re-clicking the active tab is ignored, so the page is not reset and the list is not
			// reloaded.
			if (type != HOT_SALE) {
				tabClick(HOT_SALE);
			}
			break;
		case R.id.btn_product_popular:
			if (type != POPULAR) {
				tabClick(POPULAR);
			}
			break;
		case R.id.layout_product_price:
			// Toggles the price direction. If type and priceType are both PRICE_UP, this calls
			// tabClick(PRICE_DOWN), and changeTabBG then stores PRICE_DOWN. If another tab is
			// active and priceType is PRICE_DOWN, the click reselects PRICE_DOWN without flipping
			// it.
			if (type == priceType) {
				if (priceType == PRICE_UP) {
					tabClick(PRICE_DOWN);
				} else {
					tabClick(PRICE_UP);
				}
			} else {
				tabClick(priceType);
			}
			break;
			
		case R.id.image_goshopping:
			// The cart opens only for a logged-in user; otherwise the login dialog is shown and
			// this page stays.
			if(LocalBusiness.isLogin(this)){
				PageManage.toPageUnfinishSelf(PageDataKey.shoppingCart);
			}else{
				LocalBusiness.getInstance().showLoginDialog(this);
			}
			break;
		}
	}

	private void toSearch() {
		// The search page's "type" is placed in its page data bean before navigating there.
		MyBean myBean = DataManage.LookupPageData(PageDataKey.search);
		myBean.put("type", 0);
		PageManage.toPageUnfinishSelf(PageDataKey.search);

	}
	
	/**
	 * Sent as "locationid". It is filled from the device's city only when the page data's
	 * "hasCity" is true, and is empty otherwise.
	 */
	private String cityid="";
	/**
	 * Runs on every onResume, so the category and city are re-read from selfData each time the
	 * page comes back to the front.
	 */
	private void setFIlterData() {
		String categoryName = selfData.getString("categoryName");
		categoryId = selfData.getString("categoryId");
		
		
		if (!TextUtils.isEmpty(categoryName)){
			tv_title.setText(categoryName);
		}
		
		if(selfData.getBoolean("hasCity")){
			cityid = Util.getCityId(this);
		}else{
			cityid = "";
		}
		

		// With both category and city empty, no request is sent and the list keeps whatever it
		// last showed.
		if (TextUtils.isEmpty(categoryId)&&TextUtils.isEmpty(cityid)){
			return;
		}
		
		// A filter change restarts paging, so the list is rebuilt rather than extended.
		page = 1;
		
		request(true);

	}

	private RefreshListView.OnRefreshListener listRefresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh restarts at page 1, which makes setData replace the adapter.
			page = 1;
			request(false);
		}
	};

	private RefreshListView.OnLoadListener listLoad = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Load-more advances the page before requesting; if the call fails, onErrorResult
			// steps it back.
			page++;
			request(false);
		}
	};

	private void init() {
		layout_shoppingcart = (RelativeLayout) findViewById(R.id.layout_shoppingcart);
		image_goshopping = (ImageView) findViewById(R.id.image_goshopping);

		layout_shoppingcart.setOnClickListener(this);
		image_goshopping.setOnClickListener(this);

		message_txt = (TextView) findViewById(R.id.message_txt);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		layout_title = (LinearLayout) findViewById(R.id.layout_title);
		layout_title.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);

		btn_product_hot = (Button) findViewById(R.id.btn_product_hot);
		btn_product_hot.setOnClickListener(this);

		btn_product_popular = (Button) findViewById(R.id.btn_product_popular);
		btn_product_popular.setOnClickListener(this);

		layout_product_price = (LinearLayout) findViewById(R.id.layout_product_price);
		layout_product_price.setOnClickListener(this);

		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		iv_product_price = (ImageView) findViewById(R.id.iv_product_price);

		list_product = (RefreshListView) findViewById(R.id.list_product);
		list_product.setOnItemClickListener(this);

		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);

		list_product.setPageCount(10);
		list_product.setonRefreshListener(listRefresh);
		list_product.setonLoadListener(listLoad);

		btn_product_hot.setBackgroundResource(R.drawable.tongyong_bav3_button1);
		btn_product_hot.setTextColor(getResources().getColor(R.color.white));
	}

	private void toCategory() {
		MyBean myBean = DataManage.LookupPageData(PageDataKey.filter);
		myBean.put("type", 0);
		PageManage.toPageUnfinishSelf(PageDataKey.filter);
	}

	private void tabClick(int type) {
		// Switching tab resets to page 1, restyles the tabs, then requests with the new type.
		this.type = type;
		page = 1;
		changeTabBG();
		request(true);
	}

	/**
	 * Only the price cases write priceType, so hot and popular leave the remembered direction
	 * untouched.
	 */
	private void changeTabBG() {
		switch (type) {
		case HOT_SALE:
			btn_product_hot.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			btn_product_hot.setTextColor(getResources().getColor(R.color.white));

			btn_product_popular.setBackgroundResource(R.drawable.tab_center);
			btn_product_popular.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));

			layout_product_price.setBackgroundResource(R.drawable.tab_right);

			tv_product_price.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			iv_product_price.setBackgroundResource(R.drawable.mall_icon_price);
			break;
		case POPULAR:
			btn_product_hot.setBackgroundResource(R.drawable.tab_left);
			btn_product_hot.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));

			btn_product_popular.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			btn_product_popular.setTextColor(getResources().getColor(R.color.white));

			layout_product_price.setBackgroundResource(R.drawable.tab_right);
			tv_product_price.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			iv_product_price.setBackgroundResource(R.drawable.mall_icon_price);
			break;
		case PRICE_UP:
			btn_product_hot.setBackgroundResource(R.drawable.tab_left);
			btn_product_hot.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));

			btn_product_popular.setBackgroundResource(R.drawable.tab_center);
			btn_product_popular.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));

			layout_product_price.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_product_price.setTextColor(getResources().getColor(R.color.white));
			iv_product_price.setBackgroundResource(R.drawable.mall_icon_price_up);
			priceType = PRICE_UP;
			break;
		case PRICE_DOWN:
			btn_product_hot.setBackgroundResource(R.drawable.tab_left);
			btn_product_hot.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));

			btn_product_popular.setBackgroundResource(R.drawable.tab_center);
			btn_product_popular.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));

			layout_product_price.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_product_price.setTextColor(getResources().getColor(R.color.white));
			iv_product_price.setBackgroundResource(R.drawable.mall_icon_price_donw);
			priceType = PRICE_DOWN;
			break;
		}
	}

	private void request(boolean showLoading) {
		RequestEntity requestEntity = null;

		switch (type) {
		case HOT_SALE:
			// Page 1 sends no list params; later pages build them from this tab's cached reply
			// under "goodslist". For example, after hotSaleData holds page 1, a load-more at page
			// 2 passes ListRequestParams(hotSaleData, "goodslist").
			requestEntity = new RequestEntity("GetGoodsList", this, page == 1 ? null : new FRequestEntity.ListRequestParams(hotSaleData, "goodslist"));
			break;
		case POPULAR:
			requestEntity = new RequestEntity("GetGoodsList", this, page == 1 ? null : new FRequestEntity.ListRequestParams(popularData, "goodslist"));
			break;
		case PRICE_UP:
			requestEntity = new RequestEntity("GetGoodsList", this, page == 1 ? null : new FRequestEntity.ListRequestParams(priceUpData, "goodslist"));
			break;
		case PRICE_DOWN:
			requestEntity = new RequestEntity("GetGoodsList", this, page == 1 ? null : new FRequestEntity.ListRequestParams(priceDownData, "goodslist"));
			break;
		}

		MyBean requestParam = requestEntity.getRequestParam();
		requestParam.put("categorytype", 0);
		requestParam.put("categoryid", categoryId);
		requestParam.put("type", type);
		requestParam.put("locationid", cityid);
		requestParam.put("page", page);

		// Integer.valueOf(type) is the session that onSucceed and onErrorResult compare against
		// the current tab.
		PortBusiness.getInstance().startBusiness(requestEntity, Integer.valueOf(type));
	}

	private void setData(JSONObject responseObject) {
		// dataList is replaced by the reply's "goodslist" on every call, and toDetail reads items
		// from it.
		dataList = responseObject.optJSONArray("goodslist");

		if (page == 1) {

			// A missing or empty first page swaps the list for the empty-content layout.
			if (dataList != null && dataList.length() > 0) {
				adapter = new ProductAdapter(BeautyCardActivity.this, dataList);
				list_product.setAdapter(adapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_product.setVisibility(View.VISIBLE);
			} else {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_product.setVisibility(View.GONE);
			}

			list_product.onRefreshComplete(page);

		} else {
			// Later pages reuse the adapter built for page 1 and only notify it; no new adapter is
			// created.
			adapter.notifyDataSetChanged();
			list_product.onLoadComplete(page);
		}
	}

	private void toDetail(int position) {
		// position arrives already shifted past the refresh header by onItemClick.
		JSONObject data = dataList.optJSONObject(position);
		MyBean myBean = DataManage.LookupPageData(PageDataKey.shopDetail);
		myBean.put("id", data.optString("goodsid"));
		PageManage.toPageUnfinishSelf(PageDataKey.shopDetail);
	}

	@Override
	public void onSucceed(String businessType, boolean isOffline, JSONObject responseObject, Object session) {
		super.onSucceed(businessType, isOffline, responseObject, session);

		// A reply to another tab's request, or to another business type, is dropped.
		if (!Integer.valueOf(type).equals(session)) {
			return;
		}

		if (responseObject != null) {
			// The reply is cached under its tab before display, so the next page request for that
			// tab builds on it.
			switch (type) {
			case HOT_SALE:
				hotSaleData = responseObject;
				setData(hotSaleData);
				break;
			case POPULAR:
				popularData = responseObject;
				setData(popularData);
				break;
			case PRICE_UP:
				priceUpData = responseObject;
				setData(priceUpData);
				break;
			case PRICE_DOWN:
				priceDownData = responseObject;
				setData(priceDownData);
				break;
			}
		}

	}

	@Override
	public void onErrorResult(String businessType, String errorContainerName, String message, Object session) {
		super.onErrorResult(businessType, errorContainerName, message, session);

		// A failed load keeps the last loaded page, so the next load requests the same page again.
		if (page > 1 && Integer.valueOf(type).equals(session)) {
			page--;
		}
		// Both indicators are ended because the failed call may have been a refresh or a load.
		// This runs even when the session belongs to another tab.
		list_product.onRefreshComplete(page);
		list_product.onLoadComplete(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// the list's first row is the refresh header
		toDetail(position-1);
	}
}
