/*
 * Runs the shop home page: a carousel of hot goods, two lists of goods cards, and a shopping-cart
 * badge. Each onResume sends a GoodsShouYe request for the three arrays and, when the user is
 * logged in, a ShoppingCarInfo request for the cart count. onSucceed dispatches on the business
 * type: hot goods go to setData, the two other arrays to ImageListView and initItemView, and the
 * count is stored in LocalBusiness and drawn in message_txt. The static iDoShopActivity exposes
 * the live instance, and iOnResume redraws the badge from the stored count without a request.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.IOnResume;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.AutomaticCarouselImage;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.IOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoShopActivity extends BaseActivity implements IOnResume{
	
	/*初始化控件*/
	private FrameLayout imageList;
	private LinearLayout iconLayout;
	private ImageView[] iconViews;
	private boolean isRunImg = false;
	private AutomaticCarouselImage automaticCarouselImage;
	/**
	 * Hot goods from the last GoodsShouYe response. Carousel positions map onto it, because
	 * setData builds the image list in the same order.
	 */
	JSONArray topdata ;
	LinearLayout layout_image_list;
	LinearLayout layout_image_caizhuang;
	RelativeLayout layout_jingp;
	RelativeLayout lay_meirongka;
	TextView tx_checkmore_ka;
	TextView tx_checkmore;
	ImageView image_goshopping;
	TextView message_txt;
	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the most recently created live instance.
	 */
	public static DoShopActivity iDoShopActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		initView();
		iDoShopActivity = this;
	}
	
	@Override
	protected void onDestroy() {
		// Only this instance clears the reference, so destroying an older instance after a newer
		// one was created leaves the newer one reachable.
		if(iDoShopActivity == this){
			iDoShopActivity = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume; the home request shows the loading indicator, while
		// the cart request turns it off through its parameters.
		requestTypeList(true);
		requestShoppingcartNum();
	}
	
	/**
	 * Returns that last instance, or null if onCreate has not run yet or it has been destroyed.
	 */
	public static DoShopActivity getActivity(){
		if(iDoShopActivity !=null){
			return iDoShopActivity;
		}else{
			return null;
		}
	}
	
	/**
	 * 请求数据
	 */
	public void requestTypeList(boolean tag){
		Log.e("fan", "requestTypeList");
		BaseModel request = new BaseModel(this, "GoodsShouYe");
		request.setisShowLoading(tag).requestData();
	}
	private void requestShoppingcartNum(){
		// A logged-out user gets no cart request and no badge.
		if(!LocalBusiness.isLogin(this)){
			message_txt.setVisibility(View.GONE);
		}else{
			
			// The cart count goes through RequestEntity and PortBusiness instead of BaseModel;
			// onSucceed handles its result under the business type ShoppingCarInfo.
			RequestEntity requestEntity = new RequestEntity("ShoppingCarInfo", this);
			MyBean params = requestEntity.getRequestParam();
			params.put("userid", LocalBusiness.getUserId());
			params.put("token", LocalBusiness.getUserToken());
			params.put("_@isShowLoading", false);
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}
	}
	
	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}
	@Override
	public void onErrorResult(String businessType, String errorOn,String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}
	
	JSONArray meirongkadata;
	JSONArray jingpingcaizhuangdata;
	@Override
	public void onSucceed(String businessType, boolean isCache,JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if(businessType.equals("GoodsShouYe")){
			Log.e("fan", "商城首页"+response);
			// optJSONArray gives null for missing keys; setData then returns without change, and
			// ImageListView empties its container. Both sections are made visible either way.
			topdata = response.optJSONArray("hotgoods");
			meirongkadata = response.optJSONArray("meirongka");
			jingpingcaizhuangdata = response.optJSONArray("caizhuang");
			setData(topdata);
			ImageListView(meirongkadata ,1);
			ImageListView(jingpingcaizhuangdata ,2);
			lay_meirongka.setVisibility(View.VISIBLE);
			layout_jingp.setVisibility(View.VISIBLE);
		} else if ("ShoppingCarInfo".equals(businessType)) {
			if (response != null) {
				setShoppingCartNum(response);
			}
		}
	}

	/**
	 * 设置 购物车显示的数量
	 * @param response
	 */
	private void setShoppingCartNum(JSONObject response) {
		// The count is stored in LocalBusiness before display so that iOnResume can redraw it
		// later. A missing shoppingcarcount reads as 0 and hides the badge.
		LocalBusiness.getInstance().setShoppingcartNum(response.optInt("shoppingcarcount"));
		if (LocalBusiness.getInstance().getShoppingcartNum() > 0) {
			message_txt.setText(LocalBusiness.getInstance().getShoppingcartNum()+"");
			message_txt.setVisibility(View.VISIBLE);
		} else {
			message_txt.setVisibility(View.GONE);
		}
	}
	/**
	 * @param topData---轮播商品数据源
	 */
	private void setData(JSONArray topData){
		// A null or empty hot list leaves the existing carousel unchanged.
		if(topData == null || topData.length() <= 0) {
			return;
		}else{
			// The carousel only needs image URLs, so a parallel array of goodsimg strings is
			// built; its index i matches topData index i, which imageItemClick relies on.
			JSONArray d = new JSONArray();
			for (int i = 0; i < topData.length(); i++) {
				JSONObject item = topData.optJSONObject(i);
				String imgs = item.optString("goodsimg");
				d.put(imgs);
			}
			// The carousel is created once. Later responses only refresh its data, so its view is
			// never added to imageList twice.
			if(automaticCarouselImage != null){
				automaticCarouselImage.refreshDatas(d);
				return;
			}
			// The carousel gets iconLayout, the URL list and imageItemClick. Its view is added
			// with width and height -1, which is MATCH_PARENT, so it fills imageList.
			automaticCarouselImage = new AutomaticCarouselImage(iconLayout, d, this, R.drawable.meiren_photo2, imageItemClick ,true);
			automaticCarouselImage.setNormalImg("image_list_icon");//设置首页轮播条目改变小点颜色
			automaticCarouselImage.setPressImg("image_list_icon_press");
			imageList.addView(automaticCarouselImage.getView(), -1, -1);
			automaticCarouselImage.refreshDatas(d);
	}
	}
	private IOnClickListener imageItemClick = new IOnClickListener() {

		@Override
		public void onClick(int tag) {
			 // tag is the clicked position in the URL list, which is the same index in topdata;
			 // the goodsid found there is passed to the detail page.
			 if (topdata != null) {
				 JSONObject item = topdata.optJSONObject(tag);
				 MyBean detailData = DataManage.LookupPageData(PageDataKey.shopDetail);
				 detailData.put("id", item.optString("goodsid"));
				 PageManage.toPageUnfinishSelf(PageDataKey.shopDetail);
				 		
			}
		}

	};
	private void initView(){
		imageList = (FrameLayout) this.findViewById(R.id.home_image_list);
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		// The banner keeps a 480:230 ratio to the screen width: a 1080 px wide display gives 1080
		// * 230 / 480.0 = 517.5, which is truncated to 517 px.
		imageList.getLayoutParams().height = (int) (w * 230 / 480.0);

		iconLayout = (LinearLayout) this.findViewById(R.id.home_image_icon_layout);
		layout_image_list = (LinearLayout) this.findViewById(R.id.layout_image_list);
		layout_image_caizhuang = (LinearLayout)this.findViewById(R.id.layout_image_caizhuang);
		tx_checkmore_ka = (TextView)findViewById(R.id.tx_checkmore_ka);
		tx_checkmore = (TextView)findViewById(R.id.tx_checkmore);
		image_goshopping = (ImageView)findViewById(R.id.image_goshopping);
		message_txt = (TextView)findViewById(R.id.message_txt);
		tx_checkmore = (TextView)findViewById(R.id.tx_checkmore);
		tx_checkmore_ka.setOnClickListener(this);
		tx_checkmore.setOnClickListener(this);
		image_goshopping.setOnClickListener(this);
		lay_meirongka = (RelativeLayout)findViewById(R.id.lay_meirongka);
		layout_jingp = (RelativeLayout)findViewById(R.id.layout_jingp);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.image_goshopping:	
			// The cart needs a login; otherwise the login dialog is shown and no page opens.
			if(LocalBusiness.isLogin(this)){
				PageManage.toPageUnfinishSelf(PageDataKey.shoppingCart);
			}else{
				LocalBusiness.getInstance().showLoginDialog(this);
			}
			break;
		case R.id.tx_checkmore_ka:
			PageManage.toPageUnfinishSelf(PageDataKey.beautyCard);
			break;
		case R.id.tx_checkmore:
			PageManage.toPageUnfinishSelf(PageDataKey.product);
			break;
		}
	}

	/**
	 * Builds one goods card used by both lists. Clicking it opens the detail page with the goodsid
	 * and the section type.
	 */
	private View initItemView(JSONObject item ,int type ,int postion){
		View item_shopView = LayoutInflater.from(DoShopActivity.this).inflate(R.layout.item_shop_meirongka, null);
		if(item_shopView.getParent()!= null){
			((ViewGroup)item_shopView.getParent()).removeView(item_shopView);
		}
		ImageView item_icon = (ImageView)item_shopView.findViewById(R.id.item_icon);
		TextView tx_name = (TextView)item_shopView.findViewById(R.id.tx_name);
		TextView tx_price = (TextView)item_shopView.findViewById(R.id.tx_price);
		TextView oldprice = (TextView)item_shopView.findViewById(R.id.oldprice);
		LinearLayout item_layout = (LinearLayout)item_shopView.findViewById(R.id.item_layout);
		final String iconUrl = item.optString("goodsimg");
		final String goodsId = item.optString("goodsid");
		tx_name.setText(item.optString("goodsname"));
		tx_price.setText(item.optString("goodsprice"));
		oldprice.setText(item.optString("oldprice"));
		// setFlags replaces the paint's flags, so the old price is drawn struck through and
		// anti-aliased.
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		ImageLoader.getInstance().displayImage(iconUrl, item_icon, MyApplication.options);
		item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 MyBean detailData = DataManage.LookupPageData(PageDataKey.shopDetail);
				 detailData.put("id", goodsId);
				 // type is 1 for cards from the meirongka array and 2 for cards from the caizhuang
				 // array, as passed by onSucceed.
				 detailData.put("type", type);
				 PageManage.toPageUnfinishSelf(PageDataKey.shopDetail);
				
			}
		});
		return item_shopView;
	}
	private void ImageListView(JSONArray data,int type){
		// Type 1 fills layout_image_list and any other type fills layout_image_caizhuang. The
		// container is cleared first so each response replaces its cards; with null data it is
		// only emptied.
		if(type==1){
			layout_image_list.removeAllViews();
		}else{
			layout_image_caizhuang.removeAllViews();
		}
		for(int i=0;data != null && i<data.length();i++){
			JSONObject item = data.optJSONObject(i);
			if(type==1){
				layout_image_list.addView(initItemView(item ,type ,i));
			}else{
				layout_image_caizhuang.addView(initItemView(item ,type ,i));
			}
		}
		
	}
	/**
	 * Static helper that reads the default display's metrics of the given activity and uses no
	 * state of this page.
	 */
	public static float getDensity(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric); // 屏幕分辨率容器
		return metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
	}
	
	@Override
	public void iOnResume() {
		// Redraws the badge from the count last stored in LocalBusiness, without sending a
		// request; a count of 0 or less hides it.
		if(LocalBusiness.getInstance().getShoppingcartNum()>0){
			message_txt.setText(LocalBusiness.getInstance().getShoppingcartNum()+"");
			message_txt.setVisibility(View.VISIBLE);
		}else{
			message_txt.setVisibility(View.GONE);
		}
	}
	
	
}
