/*
 * Shows a product list in four sort orders (hot sale, popularity, price up, price down), fetched
 * page by page from the GetGoodsList business and drawn by ProductAdapter. Tab clicks,
 * pull-to-refresh, load-more and a category chosen on the filter page all reset or move the shared
 * page counter and then call request, which tags each call with the current type as its session.
 * onSucceed keeps only replies whose session matches the current type, caches each reply per sort
 * order and hands it to setData. onErrorResult rolls back a failed load-more, and onResume
 * re-reads the cart badge and the category filter.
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
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static final String TAG="ProductActivity";
	private RelativeLayout layout_shoppingcart;
	private ImageView image_goshopping;
	private TextView message_txt;
	private ImageView btn_back;
	private LinearLayout layout_title;
	private TextView tv_title;
	private ImageView iv_search;
	private Button btn_product_hot;
	private Button btn_product_popular;
	private LinearLayout layout_product_price;
	private TextView tv_product_price;
	private ImageView iv_product_price;
	private RefreshListView list_product;
	private RelativeLayout layout_beauty_no_content;
	
	
	public static final int HOT_SALE = 1;//热销排行
	public static final int POPULAR = 2;//人气指数
	public static final int PRICE_UP = 3;//价格上涨
	public static final int PRICE_DOWN = 4;//价格下跌
	/**
	 * This value is also the session tag sent with each request and compared in onSucceed and
	 * onErrorResult, so it must hold one of the four constants above; request builds no entity for
	 * any other value.
	 */
	private int type = HOT_SALE;//筛选方式 1—热销排行 2—人气指数 3—价格上涨 4—价格下跌
	/**
	 * A 1-based page counter shared by all tabs: tabClick, onRefresh and a new category reset it
	 * to 1, onLoad raises it, and onErrorResult lowers it again.
	 */
	private int page = 1;
	/**
	 * Sent as categoryid until setFIlterData replaces it with the id picked on the filter page.
	 */
	private String categoryId = "-1";
	/**
	 * Remembers the last price direction while another tab is active, so the price tab reopens in
	 * that direction; only changeTabBG changes it.
	 */
	private int priceType = PRICE_UP;//价格类型
	private ProductAdapter adapter;
	private JSONArray dataList;
	
	/**
	 * The last reply for each sort order; request passes the matching one, with the key
	 * "goodslist", when it asks for page 2 or later.
	 */
	private JSONObject hotSaleData;
	private JSONObject popularData;
    private JSONObject priceUpData;
	private JSONObject priceDownData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		init();
		// The first page is fetched with the loading indicator shown.
		request(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so a category picked on the filter page takes effect on return;
		// with an empty categoryName nothing is re-requested.
		setFIlterData();
		// The cart badge shows only a positive count and is hidden at zero.
		if(LocalBusiness.getInstance().getShoppingcartNum() > 0){
			message_txt.setText(String.valueOf(LocalBusiness.getInstance().getShoppingcartNum()));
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
		case R.id.layout_title:
		  toCategory();
			break;
		case R.id.iv_search:
		  toSearch();
		  break;
		case R.id.btn_product_hot:
		  // Clicking the tab that is already active does nothing, so no duplicate request is sent.
		  if(type != HOT_SALE){
			  tabClick(HOT_SALE);
		  }
		  break;
		case R.id.btn_product_popular:
			if(type != POPULAR){
				  tabClick(POPULAR);
			  }
			  break;
		case R.id.layout_product_price:
			// The price tab toggles only when it is already active. For example, from HOT_SALE
			// with priceType PRICE_UP, the first click selects PRICE_UP, and a second click
			// selects PRICE_DOWN.
			if(type == priceType){
			  if(priceType == PRICE_UP){
				  tabClick(PRICE_DOWN);
			  }else{
				  tabClick(PRICE_UP);
			  }
		    }else{
		      tabClick(priceType);
		    }
			break;
		case R.id.image_goshopping:
			// Users who are not logged in get the login dialog instead of the cart page.
			if(LocalBusiness.isLogin(this)){
				PageManage.toPageUnfinishSelf(PageDataKey.shoppingCart);
			}else{
				LocalBusiness.getInstance().showLoginDialog(this);
			}
			break;
		}
	}
	
	/**跳转至搜索页面*/
	private void toSearch(){
		MyBean data = DataManage.LookupPageData(PageDataKey.search);
		// The search page's data bean is filled before navigating, so the target page can read it.
		data.put("type", 1);
		PageManage.toPageUnfinishSelf(PageDataKey.search);
	}
	
	private void setFIlterData(){
		String categoryName = selfData.getString("categoryName");
		if(!TextUtils.isEmpty(categoryName)){
			categoryId = selfData.getString("categoryId");
			tv_title.setText(categoryName);
			// A new category starts again from page 1 with the loading indicator.
			page = 1;
			request(true);
		}
	}
	
	private void init(){
		layout_shoppingcart=(RelativeLayout)findViewById(R.id.layout_shoppingcart);
		layout_shoppingcart.setOnClickListener(this);
		image_goshopping=(ImageView)findViewById(R.id.image_goshopping);
		image_goshopping.setOnClickListener(this);
		message_txt=(TextView) findViewById(R.id.message_txt);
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
		layout_product_price =  (LinearLayout) findViewById(R.id.layout_product_price);
		layout_product_price.setOnClickListener(this);
		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		iv_product_price = (ImageView) findViewById(R.id.iv_product_price);
		list_product = (RefreshListView) findViewById(R.id.list_product);
		list_product.setOnItemClickListener(this);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
		
		// The list is told that each page holds 10 items, and is given the refresh and load
		// listeners below.
		list_product.setPageCount(10);
		list_product.setonRefreshListener(listRefresh);
		list_product.setonLoadListener(listLoad);
		
		// init does not call changeTabBG, so the hot-sale button is styled here to match the
		// default type HOT_SALE.
		tv_title.setText(R.string.tv_product);
		btn_product_hot.setBackgroundResource(R.drawable.tongyong_bav3_button1);
		btn_product_hot.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**跳转至分类页面*/
	private void toCategory(){
		MyBean data = DataManage.LookupPageData(PageDataKey.filter);
		data.put("type", 1);
		PageManage.toPageUnfinishSelf(PageDataKey.filter);
	}
	
	/**顶部tab点击*/
	private void tabClick(int type){
		this.type = type;
		// Switching tabs always starts over at page 1, so request sends no cached list data.
		page = 1;
		changeTabBG();
		request(true);
	}
	
	private void changeTabBG(){
		switch (type) {
		case HOT_SALE://热销排行
			btn_product_hot.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			btn_product_hot.setTextColor(getResources().getColor(R.color.white));
			btn_product_popular.setBackgroundResource(R.drawable.tab_center);
			btn_product_popular.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			layout_product_price.setBackgroundResource(R.drawable.tab_right);
			tv_product_price.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			iv_product_price.setBackgroundResource(R.drawable.mall_icon_price);
			break;
		case POPULAR://人气指数
			btn_product_hot.setBackgroundResource(R.drawable.tab_left);
			btn_product_hot.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			btn_product_popular.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			btn_product_popular.setTextColor(getResources().getColor(R.color.white));
			layout_product_price.setBackgroundResource(R.drawable.tab_right);
			tv_product_price.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			iv_product_price.setBackgroundResource(R.drawable.mall_icon_price);
			break;
		case PRICE_UP://价格上涨
			btn_product_hot.setBackgroundResource(R.drawable.tab_left);
			btn_product_hot.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			btn_product_popular.setBackgroundResource(R.drawable.tab_center);
			btn_product_popular.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
			layout_product_price.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_product_price.setTextColor(getResources().getColor(R.color.white));
			iv_product_price.setBackgroundResource(R.drawable.mall_icon_price_up);
			// priceType is changed only in the two price cases, so the hot-sale and popularity
			// tabs leave the remembered direction as it was.
			priceType = PRICE_UP;
			break;
		case PRICE_DOWN://价格下跌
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
	
	/**---------------------商品列表加载--------------------------*/
	private RefreshListView.OnRefreshListener listRefresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads page 1 without the loading indicator, since the list shows
			// its own.
			page = 1;
			request(false);
		}
	};
	
	private RefreshListView.OnLoadListener listLoad = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// The page number moves ahead before the request. It is moved back in onErrorResult if
			// the request fails.
			page ++;
			request(false);
		}
	};
	
	/**数据请求*/
	private void request(boolean isShowLoading){
		RequestEntity requestEntity = null;
		switch (type) {
		case HOT_SALE://热销排行
			// Page 1 sends null list parameters. Later pages pass the cached reply of the same
			// sort order.
			requestEntity = new RequestEntity("GetGoodsList",this,page == 1 ? null : new FRequestEntity.ListRequestParams(hotSaleData,"goodslist"));
			break;
		case POPULAR://人气指数
			requestEntity = new RequestEntity("GetGoodsList",this,page == 1 ? null : new FRequestEntity.ListRequestParams(popularData,"goodslist"));
			break;
		case PRICE_UP://价格上涨
			requestEntity = new RequestEntity("GetGoodsList",this,page == 1 ? null : new FRequestEntity.ListRequestParams(priceUpData,"goodslist"));
			break;
		case PRICE_DOWN://价格下跌
			requestEntity = new RequestEntity("GetGoodsList",this,page == 1 ? null : new FRequestEntity.ListRequestParams(priceDownData,"goodslist"));
			break;
		}
		// The same parameters are added for every sort order; type doubles as the sort selector
		// sent to the server.
		MyBean param = requestEntity.getRequestParam();
		param.put("categorytype", 1);
		param.put("categoryid",categoryId);
		param.put("type", type);
		param.put("locationid", "");
		param.put("page",page);
		// The session is the current type, boxed as an Integer, so callbacks can be matched to the
		// tab that asked.
		PortBusiness.getInstance().startBusiness(requestEntity, Integer.valueOf(type));
	}
	
	/**填充数据至界面*/
	private void setData(JSONObject jsonObject){
		// The reply's "goodslist" array; it is null when the key is missing, which shows the empty
		// view on page 1.
		dataList = jsonObject.optJSONArray("goodslist");
		// On page 1 a new adapter is built, or the empty layout is shown if there are no goods.
		// Either way, the refresh indicator is ended.
		if(page == 1){
			if(dataList != null && dataList.length() > 0){
				adapter = new ProductAdapter(this,dataList);
				list_product.setAdapter(adapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_product.setVisibility(View.VISIBLE);
			}else{
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_product.setVisibility(View.GONE);
			}
			list_product.onRefreshComplete(page);
		}else{
			// For later pages, the existing adapter is only notified; it keeps the array it was
			// built with, not the new dataList.
			adapter.notifyDataSetChanged();
			list_product.onLoadComplete(page);
		}
	}
	
	@Override
	public void onSucceed(String businessType, boolean isCache,JSONObject data, Object session) {
		super.onSucceed(businessType, isCache, data, session);
		// A reply to another tab's request, or to another business type, is dropped.
		if(!Integer.valueOf(type).equals(session)){
			return;
		}
		// A null reply leaves the cache and the list unchanged.
		if(data != null){
			switch (type) {
			case HOT_SALE://热销排行
				hotSaleData = data;
				setData(hotSaleData);
				break;
			case POPULAR://人气指数
				popularData = data;
				setData(popularData);
				break;
			case PRICE_UP://价格上涨
				priceUpData = data;
				setData(priceUpData);
				break;
			case PRICE_DOWN://价格下跌
				priceDownData = data;
				setData(priceDownData);
				break;
			}
		}
	}
	
	@Override
	public void onErrorResult(String businessType, String errorId,String errorHint, Object session) {
		super.onErrorResult(businessType, errorId, errorHint, session);
		// Only a failed load-more for the current tab rolls the counter back. For example, a
		// failed page 3 sets page back to 2, and a failed page 1 leaves it at 1.
		if(page > 1 && Integer.valueOf(type).equals(session)){
			page --;
		}
		// Both completion calls run, so whichever indicator is active, refresh or load, is
		// stopped.
		list_product.onRefreshComplete(page);
		list_product.onLoadComplete(page);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position is shifted down by one before indexing dataList, so list row 1 maps to
		// item 0.
		toDetail(position - 1);
	}
	
	private void toDetail(int position){
		// The item is read from dataList, the array setData last assigned, and its goodsid is
		// passed to the detail page as "id".
		JSONObject jsonObject = dataList.optJSONObject(position);
		MyBean data = DataManage.LookupPageData(PageDataKey.shopDetail);
		data.put("id", jsonObject.optString("goodsid"));
		PageManage.toPageUnfinishSelf(PageDataKey.shopDetail);
	}
	
}
