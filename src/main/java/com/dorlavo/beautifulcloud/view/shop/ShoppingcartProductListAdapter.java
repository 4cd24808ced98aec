/*
 * Draws the products of one cart section in one of two layouts, chosen by the activity's isEdit
 * flag: a display layout with a selection icon, or an edit layout with plus, minus and delete
 * buttons. Each click listener is one shared instance that finds its row through the clicked
 * view's tag, mostly the row Holder, and turns the click into a request on ShoppingcartActivity.
 * The quantity buttons update the count text at once on the device. Selection and deletion change
 * the screen only after the server reply makes the activity rebuild the list.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.widget.CTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingcartProductListAdapter extends BaseAdapter {
	private static final String TAG = "ShoppingcartProductListAdapter";
	private ShoppingcartActivity activity;
	private JSONArray data;
	/**
	 * This is the value of isselect that marks an item as chosen.
	 */
	private static final int SELECTED = 1;

	/**
	 * data is one section's goods array; activity is kept so the adapter can read isEdit and send
	 * requests.
	 */
	public ShoppingcartProductListAdapter(ShoppingcartActivity activity, JSONArray data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Both layouts are looked up once per inflated row, because a recycled row can later be
		// drawn in the other mode.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_shoppingcart_product, null);
			holder.layout_product = (RelativeLayout) convertView
					.findViewById(R.id.layout_product);
			holder.iv_choose_product = (ImageView) convertView
					.findViewById(R.id.iv_choose_product);
			holder.iv_product = (ImageView) convertView
					.findViewById(R.id.iv_product);
			holder.ctv_product_name = (CTextView) convertView
					.findViewById(R.id.ctv_product_name);
			holder.tv_product_price = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.tv_product_num = (TextView) convertView
					.findViewById(R.id.tv_product_num);
			
			
			holder.layout_product_edit = (RelativeLayout) convertView
					.findViewById(R.id.layout_product_edit);
			holder.iv_product_edit = (ImageView) convertView
					.findViewById(R.id.iv_product_edit);
			holder.btn_product_add = (Button) convertView
					.findViewById(R.id.btn_product_add);
			holder.tv_product_num_edit = (TextView) convertView
					.findViewById(R.id.tv_product_num_edit);
			holder.btn_product_subtraction = (Button) convertView
					.findViewById(R.id.btn_product_subtraction);
			holder.btn_product_del = (Button) convertView
					.findViewById(R.id.btn_product_del);
			holder.ctv_product_name_edit = (CTextView) convertView
					.findViewById(R.id.ctv_product_name_edit);
			holder.tv_product_price_edit = (TextView) convertView
					.findViewById(R.id.tv_product_price_edit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final JSONObject item = data.optJSONObject(position);
		// holder.id is rewritten on every draw, so listeners that reach it through a tag get the
		// product this row shows now, even after recycling.
		holder.id = item.optString("goodsid");
		int count = item.optInt("count");// 购物车里的数量
		
		if (activity.isEdit) {// 编辑状态
			holder.layout_product.setVisibility(View.GONE);
			holder.layout_product_edit.setVisibility(View.VISIBLE);
			ImageLoadStackManage.getInstance().loadImage(item.optString("goodsimg"), holder.iv_product_edit, position);
			holder.ctv_product_name_edit.setText(item.optString("goodsname"));
			holder.tv_product_price_edit.setText(item.optString("goodsprice"));
			holder.tv_product_num_edit.setText("" + count);
			
			//设置增加按钮
			holder.btn_product_add.setTag(holder);
			// 竞拍商品不能增加数量
			int isjingpin = item.optInt("isjingpin");
			// For isjingpin == 1 the listener is removed, not only restyled, so plus does nothing.
			// Any other value, including a missing key, gets the normal add listener.
			if(isjingpin == 1){// 竞拍商品
				// 增加按钮不可点击的样子
				holder.btn_product_add.setBackgroundResource(R.drawable.un_add);
				holder.btn_product_add.setOnClickListener(null);
			}else{// 普通商品
				holder.btn_product_add.setBackgroundResource(R.drawable.btn_add);
				holder.btn_product_add.setOnClickListener(productAddClick);
			}
			
			//设置减号按钮
			//记录holder保存id
			holder.btn_product_subtraction.setTag(holder);
			// Minus always has its listener; subtractionSaleNum itself refuses to go below 1.
			holder.btn_product_subtraction.setOnClickListener(productSubtractionClick);
			
			//设置删除按钮
			holder.btn_product_del.setTag(holder.id);
			// Delete uses the goodsid string as its tag instead of the Holder.
			holder.btn_product_del.setOnClickListener(deleteClick);
			
			//初始化减号按钮, >1-可点击
			setSubractionBG(count, holder.btn_product_subtraction);
		}
		else
		{//非编辑状态
			holder.layout_product.setVisibility(View.VISIBLE);
			holder.layout_product_edit.setVisibility(View.GONE);
			// isSelect is refreshed only in display mode, which is the only mode that shows the
			// selection icon.
			holder.isSelect = item.optInt("isselect");
			if (holder.isSelect == SELECTED) {// 商品选择
				holder.iv_choose_product
						.setImageResource(R.drawable.order_select);
			} else {// 商品未被选择
				holder.iv_choose_product.setImageResource(R.drawable.order_diss);
			}
			ImageLoadStackManage.getInstance().loadImage(item.optString("goodsimg"),
					holder.iv_product, position);
			holder.ctv_product_name.setText(item.optString("goodsname"));
			holder.tv_product_price.setText("¥"
					+ item.optString("goodsprice"));
			holder.tv_product_num.setText("x" + count);
			
			// 商品被选择的事件
			holder.iv_choose_product.setTag(holder);
			// A tap does not change the icon. It sends a select or cancel request, and the icon
			// follows the reply.
			holder.iv_choose_product.setOnClickListener(selectClick);
		}
		return convertView;
	}
	
	/**
	 * 减少商品数量
	 * @param id
	 * @param tv_product_num_edit
	 * @param btn_product_subtraction
	 */
	private void subtractionSaleNum(String id, TextView tv_product_num_edit, Button btn_product_subtraction){
		// The quantity is read from the text, not from data, so taps made before a reply build on
		// each other: 3 becomes 2 and then 1, sending 2 and then 1. At 1 nothing is sent and only
		// the button image is reset.
		int currentSaleNum = Integer.parseInt(tv_product_num_edit.getText().toString());
		if(currentSaleNum>1)
		{
			currentSaleNum--;
			tv_product_num_edit.setText(currentSaleNum +"");
			// 请求数据到网络
			activity.requestProductNum(id, currentSaleNum);
		}
		setSubractionBG(currentSaleNum, btn_product_subtraction);
	}
	
	/**
	 * 设置减号按钮图片
	 * @param currentSaleNum
	 * @param btn_product_subtraction
	 */
	private void setSubractionBG(int currentSaleNum, Button btn_product_subtraction){
		// Minus looks enabled only above 1; for example, 2 shows btn_subtraction and 1 shows
		// subtraction_unable.
		if(currentSaleNum>1)
			btn_product_subtraction.setBackgroundResource(R.drawable.btn_subtraction);
		else
			btn_product_subtraction.setBackgroundResource(R.drawable.subtraction_unable);
	}
	
	/**
	 * 增加商品数量
	 * @param id
	 * @param tv_product_num_edit
	 * @param btn_product_subtraction
	 */
	private void addSaleNum(String id, TextView tv_product_num_edit, Button btn_product_subtraction){
		// Each tap adds one to the shown text and sends the new total; for example, 1 becomes 2,
		// count 2 is sent, and minus turns enabled.
		int currentSaleNum = Integer.parseInt(tv_product_num_edit.getText().toString());
		currentSaleNum++;
		tv_product_num_edit.setText(currentSaleNum +"");
		// 请求数据到网络
		activity.requestProductNum(id, currentSaleNum);
		setSubractionBG(currentSaleNum, btn_product_subtraction);
	}
	
	/**
	 * 删除商品数据
	 * @param id
	 */
	private void deleteProduct(final String id){
		// The delete request is sent only from the dialog listener, which then closes the dialog.
		DialogUtils.showMyDialog(activity,
				activity.getString(R.string.tv_prompt),
				activity.getString(R.string.msg_product_delete),
				activity.getString(R.string.tv_ok),
				activity.getString(R.string.tv_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 请求网络删除商品
						activity.requestDel(id);
						dialog.cancel();
					}
				});
	}
	
	
	/**
	 * 减一
	 */
	private View.OnClickListener productSubtractionClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//减一后，回写后台，并刷新购物车数据
			Holder holder = (Holder) v.getTag();
			// The Holder taken from the tag supplies both the product id and the two views that
			// this change updates.
			subtractionSaleNum(holder.id, holder.tv_product_num_edit, holder.btn_product_subtraction);
			
		}
	};
	
	/**
	 * 加一
	 */
	private View.OnClickListener productAddClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//增加“加”响应， [如果是普通商品-- 加一操作，回写后台，刷新购物车数据]
			//如果是竞拍商品，不让加一，
			Holder holder = (Holder) v.getTag();
			// This is reached only for items whose isjingpin is not 1, because getView removes
			// this listener for isjingpin == 1.
			addSaleNum(holder.id, holder.tv_product_num_edit, holder.btn_product_subtraction);
			
		}
	};
	
	/**
	 * 删除按钮
	 */
	private View.OnClickListener deleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag here is the goodsid string set in getView.
			String tag = (String) v.getTag();
			deleteProduct(tag);
		}
	};
	
	/**
	 * 选择按钮
	 */
	private View.OnClickListener selectClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			// Sends the opposite of the state last drawn: CANCEL_SELECTED_PRODUCT (1) if the item
			// is selected, otherwise SELECTED_PRODUCT (0).
			if(holder.isSelect == SELECTED){
				activity.requestSelectProduct(holder.id, ShoppingcartActivity.CANCEL_SELECTED_PRODUCT);
			}else{
				activity.requestSelectProduct(holder.id, ShoppingcartActivity.SELECTED_PRODUCT);
			}
		}
	};

	/**
	 * One Holder exists per inflated row. It is stored as the row's tag and on the buttons and
	 * icon, so the shared listeners can reach the row's views and id.
	 */
	class Holder {
		RelativeLayout layout_product, layout_product_edit;
		ImageView iv_choose_product, iv_product, iv_product_edit;
		CTextView ctv_product_name, ctv_product_name_edit;
		TextView tv_product_price, tv_product_price_edit,tv_product_num, tv_product_num_edit;
		Button btn_product_add, btn_product_del, btn_product_subtraction;
		
		/**
		 * isSelect is the last isselect drawn in display mode; id stays empty until the first
		 * getView sets it.
		 */
		int isSelect;
		//存放商品id
		String id = "";
	}

}
