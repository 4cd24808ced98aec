/*
 * Shows the goods matching a search keyword under four sort tabs and pages through them in a
 * pull-to-refresh list. The keyword and category come from selfData; request() sends a
 * "SearchGoods" call built from the current tab (type) and page. onSucceed() stores the response
 * under that tab and hands it to setData(), which fills the list or shows the empty view. Tab
 * clicks go through tabClick(), which resets to page 1, restyles the tabs via changeTabBG() and
 * requests again. The refresh and load listeners change page before calling request(), and
 * onErrorResult() rolls a failed page back.
 */
package com.dorlavo.beautifulcloud.view.shop.search;

import android.os.Bundle;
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
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.shop.ProductAdapter;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "SearchResultActivity";
	private RelativeLayout layout_shoppingcart;
	private TextView message_txt;
	private ImageView iv_back;
	private TextView tv_search_key;
	private Button btn_search_hot;
	private Button btn_search_popular;
	private LinearLayout layout_search_price;
	private TextView tv_search_price;
	private ImageView iv_search_price;
	private RefreshListView list_search_product;
	/**
	 * Current tab: 1 and 2 are the hot and popular buttons, 3 and 4 are the two directions of the
	 * price tab; request(), changeTabBG() and onSucceed() all switch on it.
	 */
	private int type = 1;
	/**
	 * One-based page number sent with each request; page 1 means a fresh list.
	 */
	private int page = 1;
	/**
	 * Last price direction chosen (3 or 4), kept so that coming back to the price tab restores it;
	 * changeTabBG() updates it.
	 */
	private int priceType = 3;
	/**
	 * Last response received for each tab, passed back as list parameters when that tab asks for a
	 * page after the first.
	 */
	private JSONObject hotSaleData;
	private JSONObject popularData;
	private JSONObject priceUpData;
	private JSONObject priceDownData;
	private JSONArray dataList;
	private ProductAdapter adapter;
	private RefreshListView.OnRefreshListener listRefresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A pull-to-refresh always restarts from the first page of the current tab.
			page = 1;
			request(false);
		}
	};
	private RefreshListView.OnLoadListener listLoad = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// The page is advanced before the request; onErrorResult() steps it back if the call
			// fails.
			page++;
			request(false);
		}

	};
	private RelativeLayout layout_beauty_no_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		init();
		// request() reads the keyword from selfData itself, so it does not depend on initData()
		// having run first.
		request(true);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart badge is refreshed on every resume so a count changed on another page shows on
		// return; zero hides it.
		if (LocalBusiness.getInstance().getShoppingcartNum() > 0) {
			message_txt.setText(LocalBusiness.getInstance()
					.getShoppingcartNum() + "");
			message_txt.setVisibility(View.VISIBLE);
		} else {
			message_txt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_shoppingcart:
			if (LocalBusiness.isLogin(this)) {
				PageManage.toPageUnfinishSelf(PageDataKey.shoppingCart);
			} else {
				LocalBusiness.getInstance().showLoginDialog(this);
			}
			break;
		case R.id.iv_back:
			PageManage.popTobPage();
			PageManage.goBack();
			break;
		case R.id.tv_search_key:
			PageManage.goBack();
			break;
		case R.id.btn_search_hot:
			// Tapping the tab already shown does nothing, avoiding a duplicate request.
			if (type != 1) {
				tabClick(1);
			}
			break;
		case R.id.btn_search_popular:
			if (type != 2) {
				tabClick(2);
			}
			break;
		case R.id.layout_search_price:
			// A tap on the price tab while it is active flips the direction; from another tab it
			// reopens the last direction. Example: from hot, first tap gives tabClick(3), second
			// tap tabClick(4), then tapping hot and price again gives 4.
			if (type == priceType) {
				if (priceType == 3) {
					tabClick(4);
				} else {
					tabClick(3);
				}
			} else {
				tabClick(priceType);
			}
			break;
		}
	}

	private void init() {
		layout_shoppingcart = (RelativeLayout) findViewById(R.id.layout_shoppingcart);
		layout_shoppingcart.setOnClickListener(this);
		message_txt = (TextView) findViewById(R.id.message_txt);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_search_key = (TextView) findViewById(R.id.tv_search_key);
		tv_search_key.setOnClickListener(this);
		btn_search_hot = (Button) findViewById(R.id.btn_search_hot);
		btn_search_hot.setOnClickListener(this);
		btn_search_popular = (Button) findViewById(R.id.btn_search_popular);
		btn_search_popular.setOnClickListener(this);
		layout_search_price = (LinearLayout) findViewById(R.id.layout_search_price);
		layout_search_price.setOnClickListener(this);
		tv_search_price = (TextView) findViewById(R.id.tv_search_price);
		iv_search_price = (ImageView) findViewById(R.id.iv_search_price);
		list_search_product = (RefreshListView) findViewById(R.id.list_search_product);
		list_search_product.setOnItemClickListener(this);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);

		list_search_product.setPageCount(10);
		list_search_product.setonRefreshListener(listRefresh);
		list_search_product.setonLoadListener(listLoad);

		// The hot tab is styled as selected up front to match the initial type of 1; changeTabBG()
		// only runs on later tab changes.
		btn_search_hot.setBackgroundResource(R.drawable.tongyong_bav3_button1);
		btn_search_hot.setTextColor(getResources().getColor(R.color.white));
	}

	private void initData() {
		tv_search_key.setText(selfData.getString("searchKey"));
	}

	/**
	 * Builds the search request for the current tab and page; on the first page no list parameters
	 * are passed, later pages pass that tab's stored response with the "goodslist" key.
	 */
	private void request(boolean isShowLoading) {
		RequestEntity requestEntity = null;
		switch (type) {
		case 1:
			requestEntity = new RequestEntity("SearchGoods", this,
					page == 1 ? null : new FRequestEntity.ListRequestParams(hotSaleData,
							"goodslist"));
			break;
		case 2:
			requestEntity = new RequestEntity("SearchGoods", this,
					page == 1 ? null : new FRequestEntity.ListRequestParams(popularData,
							"goodslist"));
			break;
		case 3:
			requestEntity = new RequestEntity("SearchGoods", this,
					page == 1 ? null : new FRequestEntity.ListRequestParams(priceUpData,
							"goodslist"));
			break;
		case 4:
			requestEntity = new RequestEntity("SearchGoods", this,
					page == 1 ? null : new FRequestEntity.ListRequestParams(priceDownData,
							"goodslist"));
			break;
		}
		// type only ever holds 1 to 4 (initially 1, and tabClick() only receives those values), so
		// one case above has always set requestEntity.
		MyBean param = requestEntity.getRequestParam();
		param.put("categorytype", selfData.getInt("type"));
		param.put("searchword", selfData.getString("searchKey"));
		// A category id of "-1" and an empty location are sent with every search.
		param.put("categoryid", "-1");
		param.put("type", type);
		param.put("locationid", "");
		param.put("page", page);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void tabClick(int type) {
		// Switching tabs always restarts at page 1 so the new ordering is not appended to the old
		// one.
		this.type = type;
		page = 1;
		changeTabBG();
		request(true);
	}

	/**
	 * Highlights the selected tab and resets the other two; for the price cases it also records
	 * the direction in priceType, which onClick() relies on.
	 */
	private void changeTabBG() {
		switch (type) {
		case 1:
			btn_search_hot.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			btn_search_hot.setTextColor(getResources()
					.getColor(R.color.white));

			btn_search_popular.setBackgroundResource(R.drawable.tab_center);
			btn_search_popular.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			layout_search_price.setBackgroundResource(R.drawable.tab_right);
			tv_search_price.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			iv_search_price.setBackgroundResource(R.drawable.mall_icon_price);
			break;
		case 2:
			btn_search_hot.setBackgroundResource(R.drawable.tab_left);
			btn_search_hot.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			btn_search_popular.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			btn_search_popular.setTextColor(getResources()
					.getColor(R.color.white));

			layout_search_price.setBackgroundResource(R.drawable.tab_right);
			tv_search_price.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			iv_search_price.setBackgroundResource(R.drawable.mall_icon_price);
			break;
		case 3:
			btn_search_hot.setBackgroundResource(R.drawable.tab_left);
			btn_search_hot.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			btn_search_popular.setBackgroundResource(R.drawable.tab_center);
			btn_search_popular.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			layout_search_price.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_search_price.setTextColor(getResources().getColor(
					R.color.white));
			iv_search_price
					.setBackgroundResource(R.drawable.mall_icon_price_up);
			priceType = 3;
			break;
		case 4:
			btn_search_hot.setBackgroundResource(R.drawable.tab_left);
			btn_search_hot.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			btn_search_popular.setBackgroundResource(R.drawable.tab_center);
			btn_search_popular.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			layout_search_price.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_search_price.setTextColor(getResources().getColor(
					R.color.white));
			iv_search_price
					.setBackgroundResource(R.drawable.mall_icon_price_donw);
			priceType = 4;
			break;
		}
	}

	/**
	 * Page 1 replaces the adapter, or shows the empty layout when "goodslist" is missing or empty;
	 * later pages only notify the existing adapter and end the load state.
	 */
	private void setData(JSONObject data) {
		dataList = data.optJSONArray("goodslist");
		if (page == 1) {
			if (dataList != null && dataList.length() > 0) {
				adapter = new ProductAdapter(this, dataList);
				list_search_product.setAdapter(adapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_search_product.setVisibility(View.VISIBLE);
			} else {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_search_product.setVisibility(View.GONE);
			}
			list_search_product.onRefreshComplete(page);
		} else {
			adapter.notifyDataSetChanged();
			list_search_product.onLoadComplete(page);
		}
	}

	/**
	 * Writes the tapped item's goods id into the detail page's data before navigating, so that
	 * page can read it on open.
	 */
	private void toDetail(int position) {
		JSONObject item = dataList.optJSONObject(position);
		MyBean detailData = DataManage
				.LookupPageData(PageDataKey.shopDetail);
		detailData.put("id", item.optString("goodsid"));
		PageManage.toPage(PageDataKey.shopDetail);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// A null response leaves the list and stored data untouched.
		if (response != null) {
			switch (type) {
			case 1:
				hotSaleData = response;
				setData(hotSaleData);
				break;
			case 2:
				popularData = response;
				setData(popularData);
				break;
			case 3:
				priceUpData = response;
				setData(priceUpData);
				break;
			case 4:
				priceDownData = response;
				setData(priceDownData);
				break;
			}
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// Stepping page back means the next load asks for the same page again; page 1 is never
		// lowered.
		if (page > 1) {
			page--;
		}
		// Both completion calls are made because the failed request may have come from either a
		// refresh or a load.
		list_search_product.onRefreshComplete(page);
		list_search_product.onLoadComplete(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// the list's first row is the refresh header
		toDetail(position - 1);
	}

}
