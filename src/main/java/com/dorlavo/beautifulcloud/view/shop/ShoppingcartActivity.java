/*
 * Shows the user's shopping cart and turns every cart action into a server request whose reply
 * redraws the screen. onCreate binds the views and then fetches the cart. The adapters call back
 * into the public request methods for quantity, delete and selection changes. onSucceed routes
 * each reply by business type, mostly into setData, which rebuilds the whole list from the cart
 * the server returned, so selection marks and totals change only after a reply arrives. The public
 * isEdit flag is shared with ShoppingcartProductListAdapter, which reads it on every row draw to
 * choose between the display layout and the edit layout.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingcartActivity extends BaseActivity{
	private static final String TAG = "ShoppingcartActivity";
	private ImageView iv_home, iv_choose_all;
	private TextView tv_choose_all, tv_total_price;
	private Button btn_pay, btn_update_product;
	private ListView list_shoppingcart;
	private RelativeLayout layout_bottom, layout_beauty_no_content, layout_edit;
	private final static int SELECTED_ALL = 1;
	/**
	 * selectAll mirrors the last reply's isselectall, where 1 means every item is selected; it
	 * starts as SELECTED_ALL until the first reply arrives, and setSelectAll uses it to decide
	 * which request to send.
	 */
	private int selectAll = SELECTED_ALL;
	/**
	 * These values are sent as selecttype by requestSelectProduct: the product adapter uses 0 and
	 * 1 for a single item, and setSelectAll uses 2 and 3 for the whole cart.
	 */
	public final static int SELECTED_PRODUCT = 0,
			CANCEL_SELECTED_PRODUCT = 1,
			SELECTED_ALL_PRODUCT = 2, 
			CANCEL_SELECTED_ALL = 3;
	/**
	 * ShoppingcartProductListAdapter reads this flag inside getView, so change it only together
	 * with a redraw, as editButtonClick does.
	 */
	public boolean isEdit = false;
	private ShoppingcartListAdapter adapter;
	/**
	 * Holds the most recent non-null reply of any request; setPayData forwards it to the
	 * confirm-order page.
	 */
	private JSONObject resData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart);
		// init binds the views first, because setData writes to them when the cart reply comes
		// back.
		init();
		request();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_home:
			// The static tag is written before toPage, so it is already set when the main page
			// opens.
			DoDeskActivity.tag = 2;
			PageManage.toPage(PageDataKey.main);
			break;
		case R.id.iv_choose_all:
			setSelectAll();
			break;
		case R.id.btn_update_product:
			editButtonClick();
			break;
		case R.id.btn_pay:
			requestPay();
			break;
		default:
			break;
		}
	}

	private void init() {
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_home.setOnClickListener(this);
		
		layout_edit = (RelativeLayout) findViewById(R.id.layout_edit);
		iv_choose_all = (ImageView) findViewById(R.id.iv_choose_all);
		iv_choose_all.setOnClickListener(this);
		tv_choose_all = (TextView) findViewById(R.id.tv_choose_all);
		btn_update_product = (Button) findViewById(R.id.btn_update_product);
		btn_update_product.setOnClickListener(this);
		
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		
		list_shoppingcart = (ListView) findViewById(R.id.list_shoppingcart);
		
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
	}
	
	/**
	 * Fetches the full cart. Each request method posts the stored user id and token with a null
	 * session, and the reply comes back to onSucceed under the same business name.
	 */
	private void request(){
		RequestEntity requestEntity = new RequestEntity("ShoppingCarInfo", this);
		MyBean param = requestEntity.getRequestParam();
		param.put("userid", LocalBusiness.getUserId());
		param.put("token", LocalBusiness.getUserToken());
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	/**
	 * The reply to this request goes to setPayData instead of setData, so the cart list is not
	 * redrawn by it.
	 */
	private void requestPay(){
		RequestEntity requestEntity = new RequestEntity("ShoppingToBuy", this);
		MyBean param = requestEntity.getRequestParam();
		param.put("userid", LocalBusiness.getUserId());
		param.put("token", LocalBusiness.getUserToken());
		param.put("type", 1);
		param.put("goodsid", "");
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
/**
 * A response of 0 opens the confirm-order page with the full reply (resData, which onSucceed has
 * just set to this same data) and type 1; any other value shows failmsg as a toast and stays on
 * the cart.
 */
private void setPayData(JSONObject data){
		int res = data.optInt("response");
		if(res ==0){
			MyBean mb = DataManage.LookupPageData(PageDataKey.confirmorder);
			mb.put("DoConfirmOrderActivity", resData);
			mb.put("DoConfirmOrderType_i", 1);
			PageManage.toPage(PageDataKey.confirmorder);
		}else{
			DialogUtils.showToast(this, data.optString("failmsg"));
		}
	}
	
	/**
	 * 编辑或完成按钮点击事件
	 */
	private void editButtonClick(){
		// Notifying the outer adapter re-runs its getView, which builds a new product adapter for
		// each section, so every product row is redrawn in the new mode.
		if(isEdit){
			isEdit = false;
		}else{
			isEdit = true;
		}
		setEditButton();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置“编辑 完成”按钮的时候，全选商品全选和text隐藏
	 */
	private void setEditButton(){
		// The select-all controls are made INVISIBLE rather than GONE, so the bottom bar keeps its
		// layout while editing.
		if(isEdit){
			btn_update_product.setText(R.string.btn_complete);
			iv_choose_all.setVisibility(View.INVISIBLE);
			tv_choose_all.setVisibility(View.INVISIBLE);
		}else{
			btn_update_product.setText(R.string.tv_activities_details_edit);
			iv_choose_all.setVisibility(View.VISIBLE);
			tv_choose_all.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 设置全选
	 */
	private void setSelectAll(){
		// The request sends an empty goodsid with a whole-cart select type. The icon is not
		// changed here; setData changes it when the reply returns isselectall.
		if(selectAll == SELECTED_ALL){
			// 取消全选
			requestSelectProduct("", CANCEL_SELECTED_ALL);
		}else{
			// 全选
			requestSelectProduct("", SELECTED_ALL_PRODUCT);
		}
	}
	
	private void setData(JSONObject res){
		
		// Every cart reply carries the item count, and it is pushed to LocalBusiness on each
		// redraw.
		LocalBusiness.getInstance().setShoppingcartNum(res.optInt("shoppingcarcount"));

		// A non-empty goodslist always gets a new adapter, so the list shows exactly what the
		// server returned.
		JSONArray dataArray = res.optJSONArray("goodslist");
		if(dataArray != null && dataArray.length() >0)
		{
			adapter = new ShoppingcartListAdapter(this, dataArray);
			list_shoppingcart.setAdapter(adapter);
			
			layout_edit.setVisibility(View.VISIBLE);
			list_shoppingcart.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			layout_beauty_no_content.setVisibility(View.GONE);
		}
		else//购物车为空
		{
			layout_edit.setVisibility(View.GONE);
			list_shoppingcart.setVisibility(View.GONE);
			// The bottom bar becomes INVISIBLE rather than GONE, so it keeps its space while the
			// empty-cart layout shows.
			layout_bottom.setVisibility(View.INVISIBLE);
			layout_beauty_no_content.setVisibility(View.VISIBLE);
		}
		
		//选择按钮设置
		selectAll = res.optInt("isselectall");
		if(selectAll == SELECTED_ALL)
		{// 所有项目选中
			iv_choose_all.setImageResource(R.drawable.order_select);
		}
		else
		{// 有部分项目没有选中
			iv_choose_all.setImageResource(R.drawable.order_diss);
		}
		
		//结算部分
		tv_total_price.setText(res.optString("selectpay") + getString(R.string.tv_rmb));
		
	}
	
	
	/**
	 * The adapter calls this only after the user confirms a delete. The reply goes through
	 * onSucceed to setData, which redraws the cart from the server's answer.
	 */
	public void requestDel(String id){
		final RequestEntity requestEntity = new RequestEntity("ShoppingCarDel", this);
		final MyBean param = requestEntity.getRequestParam();
		param.put("userid", LocalBusiness.getUserId());
		param.put("token", LocalBusiness.getUserToken());
		param.put("goodsid", id);
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	/**
	 * count is the new absolute quantity, not a change; for example, pressing minus on 3 sends 2.
	 */
	public void requestProductNum(String id, int count){
		final RequestEntity requestEntity = new RequestEntity("ShoppingCarModify", this);
		final MyBean param = requestEntity.getRequestParam();
		param.put("userid", LocalBusiness.getUserId());
		param.put("token", LocalBusiness.getUserToken());
		param.put("goodsid", id);
		param.put("count", count);
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	/**
	 * id is the goodsid for a single item and is empty for the two whole-cart select types.
	 */
	public void requestSelectProduct(String id, int selectType){
		final RequestEntity requestEntity = new RequestEntity("ShoppingCarSelect", this);
		final MyBean param = requestEntity.getRequestParam();
		param.put("userid", LocalBusiness.getUserId());
		param.put("token", LocalBusiness.getUserToken());
		param.put("goodsid", id);
		param.put("selecttype", selectType);
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	
	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject data, Object session) {
		super.onSucceed(businessType, isCache, data, session);
		
		if (data != null) {
			resData = data;
			if("ShoppingCarModify".equals(businessType))
			{
				int res = resData.optInt("response");
				if(res == 1){//提交失败
					DialogUtils.showToast(this, resData.optString("failmsg"));
				}else{//提交成功
					setData(resData);
				}
			}
			else if("ShoppingToBuy".equals(businessType))
			{
				setPayData(data);
			}
			else{
				setData(resData);
			}
		}
	}
	@Override
	public void onErrorResult(String businessType, String errorOn,String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

}
