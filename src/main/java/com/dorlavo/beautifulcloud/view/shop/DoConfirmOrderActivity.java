/*
 * Shows the order confirmation page and submits the order. Cart data and a calculation type come
 * from the page data under PageDataKey.confirmorder, or from a "ShoppingToBuy" reply; both pass
 * through setData. setData lists goods grouped per entry, shows the default address, payment
 * choices and total, and fills the static iOrderEntity. Clicks on the payment icons also fill
 * iOrderEntity. The address and coupon rows open other pages without finishing this one. onResume
 * rereads iOrderEntity when the page returns to the front, and applies a coupon only while the
 * static ticketUseTag is set. The ok button sends a "CommitOrder" request built from iOrderEntity,
 * and onSucceed opens the completion page on response 0.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.shop.orderentity.OrderEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoConfirmOrderActivity extends TitleActivity {

	ImageView image_zhifubao;// 支付宝
	ImageView image_huodao;// 货到付款
	TextView tv_huodao; // 货到付款文
	EditText ed_address_hint;//手机号码
	TextView tv_address_hint;// 选择地址提示
	TextView tv_name;//收货人姓名
	TextView tv_phone;//收货人电话
	TextView tv_address;//收货地址
	RelativeLayout layout_addree;//地址栏
	RelativeLayout layout_youhui;//优惠券
	Button btn_ok;
	TextView tx_heji;//合计
	TextView tx_zongjia;//总计
	TextView tx_youhuiquan;//优惠券

	LinearLayout lay_add;

	/**
	 * 页面接受数据
	 */
	JSONObject shopCarData, orderObject;
	private boolean selectTag = true;
	/**
	 * Order total taken from totalpay in setData; onResume checks the coupon threshold against it
	 * and subtracts the coupon amount from it.
	 */
	private double CountPrice;//总价
	/**
	 * Read from page data in initView; the value 2 makes initItem record a single good's count and
	 * id, which are then sent with the order.
	 */
	private int jisuantype = 0;
	/**
	 * Set by initItem for each item while jisuantype is 2, so the last item processed wins; with
	 * one item of count "3", these hold "3" and that item's goodsid.
	 */
	private String count,goodid;
	String ordernumber_s;
	public OrderEntity getiOrderEntity() {
		return iOrderEntity;
	}

	/**
	 * Writes the static field, so the value is shared by every instance and by any code that reads
	 * DoConfirmOrderActivity.iOrderEntity.
	 */
	public void setiOrderEntity(OrderEntity iOrderEntity) {
		DoConfirmOrderActivity.iOrderEntity = iOrderEntity;
	}

	public static OrderEntity iOrderEntity;

	private void initView() {
		// A new entity is made on each init, with paytype 0 until setData or a click changes it.
		iOrderEntity = new OrderEntity();
		iOrderEntity.paytype = 0;
		image_zhifubao = (ImageView) findViewById(R.id.image_zhifubao);
		image_zhifubao.setOnClickListener(this);
		image_huodao = (ImageView) findViewById(R.id.image_huodao);
		tv_huodao = (TextView) findViewById(R.id.tv_huodao);
		image_huodao.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		layout_addree = (RelativeLayout) findViewById(R.id.layout_addree);
		layout_addree.setOnClickListener(this);
		tv_address_hint = (TextView) findViewById(R.id.tv_address_hint);
		ed_address_hint = (EditText) findViewById(R.id.ed_address_hint);
		tv_address_hint.setOnClickListener(this);
		lay_add = (LinearLayout) findViewById(R.id.lay_add);
		tx_heji = (TextView) findViewById(R.id.tx_heji);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tx_zongjia = (TextView) findViewById(R.id.tx_zongjia);
		tx_youhuiquan = (TextView) findViewById(R.id.tx_youhuiquan);
		layout_youhui = (RelativeLayout) findViewById(R.id.layout_youhui);
		layout_youhui.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		MyBean bean = DataManage.LookupPageData(PageDataKey.confirmorder);
		shopCarData = bean.getJSONObject("DoConfirmOrderActivity");
		jisuantype = bean.getInt("DoConfirmOrderType_i");
		// Without cart data nothing is shown until a ShoppingToBuy reply arrives, which onSucceed
		// also passes to setData.
		if (shopCarData != null) {
			setData(shopCarData);
		}
	}

	private void initItem(JSONArray arrayData, LinearLayout layout_frist) {
		
			// The container is emptied first, so it ends with exactly one row per entry of
			// arrayData.
			layout_frist.removeAllViews();
		
		for (int i = 0; i < arrayData.length(); i++) {
			JSONObject item = arrayData.optJSONObject(i);
			View item_order = LayoutInflater.from(this).inflate(R.layout.item_order_item, null);
			if (item_order.getParent() != null) {
				((ViewGroup) item_order.getParent()).removeView(item_order);
			}
			final ImageView image_icon = (ImageView) item_order.findViewById(R.id.image_icon);
			TextView item_name = (TextView) item_order.findViewById(R.id.item_name);
			TextView item_pric = (TextView) item_order.findViewById(R.id.item_pric);
			TextView item_num = (TextView) item_order.findViewById(R.id.item_num);
			String iconUrl = item.optString("goodsimg");
			item_name.setText(item.optString("goodsname"));
			// The price is parsed with Double.parseDouble, so a missing goodsprice (optString
			// gives "") or a non-numeric one throws NumberFormatException.
			item_pric.setText("￥" + Util.KeepTwoWord(Double.parseDouble(item.optString("goodsprice"))));
			item_num.setText("x" + item.optString("count"));
			// Only jisuantype 2 records the good's count and id for the order request.
			if(jisuantype==2){
				count = item.optString("count");
				goodid =item.optString("goodsid");
			}
			ImageLoadQueueManage.getInstance().loadBitmap(iconUrl, new ImageLoadQueueManage.loadListener() {

				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
					image_icon.setBackgroundDrawable(bd);
				}
			});
			layout_frist.addView(item_order);
		}
	}

	/**
	 * Adds one group row per entry to lay_add without clearing it first, so each call appends its
	 * groups after those already shown.
	 */
	private void initFristItem(JSONArray arrayData) {
		for (int i = 0; i < arrayData.length(); i++) {
			JSONObject item = arrayData.optJSONObject(i);
			View item_order = LayoutInflater.from(this).inflate(R.layout.item_order_frist_item, null);
			if (item_order.getParent() != null) {
				((ViewGroup) item_order.getParent()).removeView(item_order);
			}
			TextView tx_merrongyuan = (TextView) item_order.findViewById(R.id.tx_merrongyuan);
			tx_merrongyuan.setText(item.optString("meirongyuan"));
			LinearLayout layout_frist = (LinearLayout) item_order.findViewById(R.id.layout_frist);
			JSONArray goods = item.optJSONArray("goods");
			TextView tx_num = (TextView) item_order.findViewById(R.id.tx_num);
			TextView tx_price = (TextView) item_order.findViewById(R.id.tx_price);
			// The group's price comes from mryselectpay as sent, while the count is summed here:
			// goods with counts "2" and "3" give 5.
			double coutnPrice = item.optDouble("mryselectpay");
			int countNum = 0;
			for (int k = 0; k < goods.length(); k++) {
				JSONObject object = goods.optJSONObject(k);
				countNum = countNum + Integer.parseInt(object.optString("count"));
			}
			Log.e("fan", "数量aa---" + countNum + ":::" + "总价aa" + coutnPrice);
			tx_num.setText("数量:" + countNum);
			tx_price.setText("¥" + Util.KeepTwoWord(coutnPrice));
			
			// initItem empties layout_frist before filling it, so after this loop the group holds
			// one row per good however many passes run.
			for (int j = 0; j < goods.length(); j++) {
				initItem(goods,layout_frist);
			
			}
			lay_add.addView(item_order);
		}
	}

	/**
	 * 根据立即购买的订单号ordernumber请求对应的订单里面所有商品的列表
	 * 
	 * @param ordernumber_s
	 */
	public void requsetGetOrderGoodsList(String ordernumber_s) {
		// The reply comes back to onSucceed under "ShoppingToBuy" and is shown by setData.
		BaseModel model = new BaseModel(DoConfirmOrderActivity.this, "ShoppingToBuy");
		model.putReqParam("ordernumber", ordernumber_s);
		model.putReqParam("userid", LocalBusiness.getUserId());
		model.putReqParam("token", LocalBusiness.getUserToken());
		model.requestData();

	}

	@Override
	public void init() {
		setContentView(R.layout.activity_confirmorder);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		// This page uses no right title button, so the button and its divider are hidden.
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line.setVisibility(View.GONE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("确定订单");
		initView();
	}

	public static boolean ticketUseTag = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The address section appears only when iOrderEntity has a non-empty addressid; otherwise
		// the hint to choose an address is shown.
		if(iOrderEntity !=null && !TextUtils.isEmpty(iOrderEntity.addressid)){
			tv_name.setText(iOrderEntity.addressName);
			tv_phone.setText(iOrderEntity.addressPhone);
			tv_address.setText(iOrderEntity.address);
			layout_addree.setVisibility(View.VISIBLE);
			tv_address_hint.setVisibility(View.GONE);
		}else{
			layout_addree.setVisibility(View.GONE);
			tv_address_hint.setVisibility(View.VISIBLE);
		}
		if(ticketUseTag){
			// Example: with CountPrice 100, ticketman 50 and ticketpay 10, the coupon applies and
			// the total shows 90. With CountPrice 40 a toast appears instead, the ticket id is
			// cleared and the total stays 40.
			if(CountPrice>=iOrderEntity.getTicketman()){
				tx_youhuiquan.setText("使用" + iOrderEntity.getTicketpay() + "元现金券");
				tx_zongjia.setText(Util.KeepTwoWord(CountPrice - iOrderEntity.getTicketpay()) + "元");
			}else{
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "购买金额需大于等于"+iOrderEntity.getTicketman()+"才能使用改优惠券", 0).show();
				iOrderEntity.setTicketid(null);
				tx_youhuiquan.setText("");
				tx_zongjia.setText(Util.KeepTwoWord(CountPrice) + "元");
			}
		}
		// Cleared after each resume, so a later resume without a newly chosen coupon does not
		// apply it again.
		ticketUseTag = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.btn_ok:
			ConfirmOrder(iOrderEntity);
			break;
		case R.id.image_zhifubao:
			// paytype 0 matches image_zhifubao and 1 matches image_huodao; the two icons swap
			// between the selected and unselected images to show the choice.
			iOrderEntity.paytype = 0;
			image_zhifubao.setImageResource(R.drawable.order_select);
			image_huodao.setImageResource(R.drawable.order_diss);
			break;
		case R.id.image_huodao:
			iOrderEntity.paytype = 1;
			image_zhifubao.setImageResource(R.drawable.order_diss);
			image_huodao.setImageResource(R.drawable.order_select);
			break;
		case R.id.layout_addree:
			// Both the address row and the hint open address management without finishing this
			// page, so onResume runs on return and redisplays iOrderEntity's address.
			PageManage.toPageUnfinishSelf(PageDataKey.addressManage);
			break;
		case R.id.tv_address_hint:
			PageManage.toPageUnfinishSelf(PageDataKey.addressManage);
			break;
		case R.id.layout_youhui:
			PageManage.toPageUnfinishSelf(PageDataKey.coupon);
			break;
		default:
			break;
		}
	}

	@Override
	public void addAction() {
		// Only the back button is registered here; the other click targets are registered in
		// initView.
		title_left_btn.setOnClickListener(this);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (businessType.equals("CommitOrder")) {
			Log.e("fan", "提交订单" + response);
			int responseResult = response.optInt("response");
			if (responseResult == 0) {
					// The whole reply is stored under "completeData_jo" in the order-complete page
					// data before navigating there.
					DataManage.LookupPageData(PageDataKey.ordercomplete).put("completeData_jo", response);
					PageManage.toPage(PageDataKey.ordercomplete);
			}else{
				String failmsg = response.optString("failmsg");
				Util.myToast(this, failmsg);
			}
		}else if(businessType.equals("ShoppingToBuy")){
			setData(response);
		}
	}

	private void setData(JSONObject response) {
		int onlyalipay = response.optInt("onlyalipay");
		// onlyalipay 0 hides the image_huodao option and forces paytype 0. The value 1 shows it
		// and preselects paytype 1. Any other value leaves both the option and paytype unchanged.
		if (onlyalipay == 0) {
			image_huodao.setVisibility(View.GONE);
			tv_huodao.setVisibility(View.GONE);
			iOrderEntity.paytype = 0;
		} else if (onlyalipay == 1) {
			image_huodao.setVisibility(View.VISIBLE);
			tv_huodao.setVisibility(View.VISIBLE);
			iOrderEntity.paytype = 1;
		}
		JSONObject defaultaddress = response.optJSONObject("defaultaddress");
		if (defaultaddress != null && !TextUtils.isEmpty(defaultaddress.optString("addressid"))) {
			tv_name.setText(defaultaddress.optString("buyername"));
			tv_phone.setText(defaultaddress.optString("buyerphone"));
			tv_address.setText(defaultaddress.optString("addressquyu") + defaultaddress.optString("addresslu"));
			layout_addree.setVisibility(View.VISIBLE);
			tv_address_hint.setVisibility(View.GONE);
		} else {
			layout_addree.setVisibility(View.GONE);
			tv_address_hint.setVisibility(View.VISIBLE);
		}
		if(iOrderEntity !=null && defaultaddress != null){
			iOrderEntity.addressName = defaultaddress.optString("buyername");
			iOrderEntity.addressPhone = defaultaddress.optString("buyerphone");
			iOrderEntity.address = defaultaddress.optString("addressquyu") + defaultaddress.optString("addresslu");
		}
		// Without a default address the id becomes empty, so onResume shows the hint instead of
		// the address row.
		iOrderEntity.addressid = defaultaddress != null ? defaultaddress.optString("addressid") : "";
		// Goods are listed before CountPrice is read and before the type-2 fields are copied, so
		// count and goodid already hold values from initItem here.
		initFristItem(response.optJSONArray("goodslist"));
		// optDouble yields NaN when totalpay is missing.
		CountPrice = response.optDouble("totalpay");
		tx_zongjia.setText(Util.KeepTwoWord(CountPrice)+"元");
		iOrderEntity.type = jisuantype;
		if(jisuantype ==2){
			iOrderEntity.goodscount = count;
			iOrderEntity.goodsid =goodid;
		}
	}

	/**
	 * 确定购买
	 */
	private void ConfirmOrder(OrderEntity iOrderEntity) {
		BaseModel model = new BaseModel(DoConfirmOrderActivity.this, "CommitOrder");
		model.putReqParam("userid", LocalBusiness.getUserId());
		model.putReqParam("token", LocalBusiness.getUserToken());
		model.putReqParam("paytype", iOrderEntity.getPaytype());
		model.putReqParam("addressid", iOrderEntity.addressid);
		model.putReqParam("duanxinphone", ed_address_hint.getText().toString());
		model.putReqParam("ticketid", iOrderEntity.getTicketid());
		model.putReqParam("type", iOrderEntity.getType());
		// goodsid and goodscount are sent only for type 2, the case in which initItem recorded
		// them.
		if(iOrderEntity.getType()==2){
			model.putReqParam("goodsid", iOrderEntity.getGoodsid());
			model.putReqParam("goodscount", iOrderEntity.getGoodscount());
		}
		// All parameters are filled first, but the request goes out only when Util.isMobileNO
		// accepts the phone text; otherwise a toast asks for a correct number and nothing is sent.
		if(!Util.isMobileNO(ed_address_hint.getText().toString())){
			Toast.makeText(DoConfirmOrderActivity.this, "请填写正确的手机号码", 0).show();
		}else{
			model.requestData();
		}
		
	}
}
