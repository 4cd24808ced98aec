/*
 * Shows the details of one order. init takes the order number from the page data kept under
 * orderdetil, and each onResume sends a MyOrderDetail request with that number, the user token and
 * the user id. onSucceed then sets the payment icon, the duanxinphone text and the coupon row.
 * When the response has a defaultaddress, it also rebuilds the order card through initFristItem,
 * which calls initItem for the goods rows and the review button. The orderdetail object shown last
 * is kept in getData and is handed to the review page when btn_ok is pressed.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoOrderDetilActivity extends TitleActivity{
	TextView tx_ordernum;
	ImageView image_zhifubao;
	ImageView image_huodao;
	TextView tv_huodao;
	TextView tv_name;
	TextView tv_phone;
	TextView tv_address;
	RelativeLayout layout_addree;
	LinearLayout lay_add;
	/**
	 * Order number read in init and sent with every detail request in onResume; it stays null when
	 * init finds no doorderdetil object.
	 */
	String ordernumber_s;
	Button btn_ok;
	/**
	 * The orderdetail object from the latest MyOrderDetail response that carried a defaultaddress.
	 * It is null until such a response arrives, and btn_ok puts whatever it holds into the review
	 * page's data.
	 */
	JSONObject getData;
	private RelativeLayout layout_order_bottom;
	
    private TextView tv_coupon_hint;
    private RelativeLayout layout_youhui;
    TextView tx_youhuiquan;
	@Override
	public void init() {
		// Only ordernumber is used from the passed order; everything shown is fetched again from
		// the server in onResume.
		JSONObject item = DataManage.LookupPageData(PageDataKey.orderdetil).getJSONObject("doorderdetil");
		if(item !=null){
			ordernumber_s = item.optString("ordernumber");
		}
		setContentView(R.layout.activity_order_detil);
		title_left_btn = (ImageView)findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView)findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView)findViewById(R.id.tongyong_topbar_line_right);
		// The right title button and its divider are hidden here; addAction gives a listener only
		// to the left back button.
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line.setVisibility(View.GONE);
		title_content = (TextView)findViewById(R.id.title_content);
		title_content.setText("订单详情");
		
		initView();
		
	}
	private void initView() {
		image_zhifubao = (ImageView)findViewById(R.id.image_zhifubao);
		image_zhifubao.setOnClickListener(this);
		image_huodao  = (ImageView)findViewById(R.id.image_huodao);
		tv_huodao = (TextView)findViewById(R.id.tv_huodao);
		tx_ordernum = (TextView)findViewById(R.id.tx_ordernum);
		image_huodao.setOnClickListener(this);
		tv_name =  (TextView)findViewById(R.id.tv_name);
		tv_phone =  (TextView)findViewById(R.id.tv_phone);
		tv_address =  (TextView)findViewById(R.id.tv_address);
		layout_addree =  (RelativeLayout)findViewById(R.id.layout_addree);
		layout_addree.setOnClickListener(this);
		lay_add = (LinearLayout)findViewById(R.id.lay_add);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		tv_coupon_hint = (TextView)findViewById(R.id.tv_coupon_hint);
		layout_youhui = (RelativeLayout)findViewById(R.id.layout_youhui);
		tx_youhuiquan = (TextView)findViewById(R.id.tx_youhuiquan);
		btn_ok.setOnClickListener(this);
		layout_order_bottom = (RelativeLayout) findViewById(R.id.layout_order_bottom);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_left_btn://返回
			PageManage.goBack();
			break;
		case R.id.btn_ok:
			// The review page receives the last detail object under pinglun_item. This page is
			// opened without finishing the current one, so when this activity resumes later,
			// onResume requests the order again and the button state is rebuilt from fresh data.
			MyBean bean = DataManage.LookupPageData(PageDataKey.pinglun);
			bean.put("pinglun_item", getData);
			PageManage.toPageUnfinishSelf(PageDataKey.pinglun);
			break;
		}
	}
	
	@Override
	public void requestData() {
				
	}
	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}
	/**
	 * Rebuilds the single order card in lay_add from the orderdetail object: shop name, order
	 * number, totals, goods rows, and the bottom bar, which is visible only for orderstatus 3.
	 */
	private void initFristItem(JSONObject item) {
		// Each resume produces a new response, so the old card is removed first rather than
		// stacked under the new one.
		lay_add.removeAllViews();
		View item_order = LayoutInflater.from(DoOrderDetilActivity.this).inflate(R.layout.item_order_frist_item, null);
		if(item_order.getParent()!= null){
			((ViewGroup)item_order.getParent()).removeView(item_order);
		}
		TextView tx_merrongyuan = (TextView)item_order.findViewById(R.id.tx_merrongyuan);
		tx_merrongyuan.setText(item.optString("meirongyuan"));
		LinearLayout layout_frist = (LinearLayout)item_order.findViewById(R.id.layout_frist);
		JSONArray goods = item.optJSONArray("goods");
	
		TextView tx_num = (TextView)item_order.findViewById(R.id.tx_num);
		TextView tx_price =  (TextView)item_order.findViewById(R.id.tx_price);
		TextView tx_ordernum =  (TextView)findViewById(R.id.tx_ordernum);
		tx_ordernum.setText("订单号:"+item.optString("ordernumber"));
		LinearLayout layout_line = (LinearLayout)item_order.findViewById(R.id.layout_line);
		layout_line.setVisibility(View.GONE);
		double coutnPrice = 0;
		int countNum = 0;
		for(int k=0;k<goods.length();k++){
			JSONObject secondItem = goods.optJSONObject(k);
			countNum += Integer.parseInt(secondItem.optString("count"));
			coutnPrice+= Double.parseDouble(secondItem.optString("goodsprice"));
		}
		Log.e("fan", "数量aa---"+countNum +":::"+"总价aa"+coutnPrice);
		// The shown count and price are the order's totalcount and totalpay as sent by the server,
		// not the per-goods values summed above.
		tx_num.setText("数量:"+item.optString("totalcount"));
		tx_price.setText("￥"+item.optString("totalpay"));
		int orderState = item.optInt("orderstatus");
		for(int j=0;j<goods.length();j++){
			initItem(goods ,layout_frist ,orderState);
		}
		int orderStatus = item.optInt("orderstatus");
		// Status 3 is the same value initItem checks when deciding whether the review button is
		// visible.
		if(orderStatus==3){
			layout_order_bottom.setVisibility(View.VISIBLE);
		}else{
			layout_order_bottom.setVisibility(View.GONE);
		}
		
		lay_add.addView(item_order);
	}
	/**
	 * Fills layout_frist with one row per goods entry (image, name, price, count) and sets btn_ok
	 * from orderState and each entry's iscomment.
	 */
	private void initItem(JSONArray arrayData ,LinearLayout layout_frist,int orderState) {
		layout_frist.removeAllViews();
		for(int i=0;i<arrayData.length();i++){
		 JSONObject item =	arrayData.optJSONObject(i);
		 View item_order = LayoutInflater.from(DoOrderDetilActivity.this).inflate(R.layout.item_order_item, null);
		 if(item_order.getParent()!= null){
			 ((ViewGroup)item_order.getParent()).removeView(item_order);
		 }
		ImageView image_icon = (ImageView)item_order.findViewById(R.id.image_icon);
		TextView item_name = (TextView)item_order.findViewById(R.id.item_name);
		TextView item_pric = (TextView)item_order.findViewById(R.id.item_pric);
		TextView item_num = (TextView)item_order.findViewById(R.id.item_num);
		String iconUrl = item.optString("goodsimg");
		item_name.setText(item.optString("goodsname"));
		item_pric.setText("￥"+item.optString("goodsprice"));
		item_num.setText("x"+item.optString("count"));
		boolean isComment = item.optBoolean("iscomment");
		// the review button shows only for status 3 with goods not yet commented
		if(orderState==3 && !isComment){
			btn_ok.setVisibility(View.VISIBLE);
		}else if(i==0){
			btn_ok.setVisibility(View.GONE);
		}
		// The bitmap arrives through the listener after the row has already been added, and it is
		// set as the icon's background rather than its image source.
		ImageLoadQueueManage.getInstance().loadBitmap(iconUrl, new ImageLoadQueueManage.loadListener() {
			@Override
			public void onLoadSuccee(String arg0, Bitmap arg1) {
				BitmapDrawable bd = new BitmapDrawable(getResources(), arg1);
				image_icon.setBackgroundDrawable(bd);
			}
		});
		layout_frist.addView(item_order);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent on every resume, including the first one after init, so the page
		// always shows server data and refreshes on return from the review page.
		BaseModel request = new BaseModel(this, "MyOrderDetail");
		request.putReqParam("ordernumber",ordernumber_s);
		request.putReqParam("token", LocalBusiness.getUserToken());
		request.putReqParam("userid", LocalBusiness.getUserId());
		request.requestData();
	}
	

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}
	@Override
	public void onErrorResult(String businessType, String errorOn,String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}
	@Override
	public void onSucceed(String businessType, boolean isCache,JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if(businessType.equals("MyOrderDetail")){
			Log.e("fan", "MyOrderDetail 详情"+response);
			int paytype = response.optInt("paytype");
			// Any paytype other than 0, including a missing value, since optInt defaults to 0 only
			// when absent, shows the unselected icon; image_huodao is not changed here.
			if(paytype == 0){//支付宝支付
				image_zhifubao.setImageResource(R.drawable.order_select);
			}else{
				image_zhifubao.setImageResource(R.drawable.order_diss);
			}
			String duanxinphone = response.optString("duanxinphone");
			// The duanxinphone value goes into tv_name; tv_phone and tv_address are not filled by
			// this response.
			tv_name.setText(duanxinphone);
			JSONObject addressinfo = response.optJSONObject("defaultaddress");
			// The card, the coupon row and getData change only when defaultaddress is present.
			// Without it, the previous card and getData stay as they were, and the address itself
			// is never displayed.
			if(addressinfo != null){
				JSONObject fristItem = response.optJSONObject("orderdetail");
				initFristItem(fristItem);
				String ticket = response.optString("ticketname");
				// An empty or missing ticketname hides both the coupon row and its hint; otherwise
				// both are shown with the ticket name.
				if(TextUtils.isEmpty(ticket)){
					layout_youhui.setVisibility(View.GONE);
					tv_coupon_hint.setVisibility(View.GONE);
					
				}else{
					layout_youhui.setVisibility(View.VISIBLE);
					tv_coupon_hint.setVisibility(View.VISIBLE);
					tx_youhuiquan.setText(ticket);
				}
				getData = fristItem;
			}
			
		}
	}
	
	
}
