/*
 * Lists the business user's members under two tabs and opens either a chat or an order list for a
 * chosen member. setTabItem is the entry point for every load: it restyles the tabs, records
 * currentTab, clears infoData and calls sendRequest with the tab's type. The "MemberList"
 * callbacks drop any result whose captured type no longer matches currentTab, so a slow response
 * from a tab the user has left cannot overwrite the list. Tapping a row opens QiyeChat with
 * src_type_i taken from the tab. Tapping a row's order view goes through onClick to
 * MemberOrderList.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView lv_context;
	/**
	 * Holds MEMBER_ZOETIC (0) or MEMBER_SLEEP (1). It is written only in setTabItem, before each
	 * request, and read by the request callbacks and by onItemClick.
	 */
	private int currentTab;
	private static final int MEMBER_ZOETIC = 0;
	private static final int MEMBER_SLEEP = 1;
	private TextView btn_tab1,btn_tab2;
	/**
	 * The rows currently shown. The whole array is replaced on each load or tab switch, and the
	 * adapter reads it live by position.
	 */
	private JSONArray infoData;
	private BaseAdapter adapter;
	ListImgPool listImgPool = new ListImgPool();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_member_service);
		initView();
		initData();
		setTabItem(MEMBER_ZOETIC, btn_tab1);
	}

	private void initView(){
		lv_context = (ListView)findViewById(R.id.lv_context);
		btn_tab1 = (TextView)findViewById(R.id.btn_tab1);
		btn_tab2 = (TextView)findViewById(R.id.btn_tab2);
		// Both tabs and every row's order view send clicks to onClick below, which tells them
		// apart by view id.
		btn_tab1.setOnClickListener(this);
		btn_tab2.setOnClickListener(this);
		lv_context.setOnItemClickListener(this);
		
	}
	
	private void initData(){
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManage.goBack();
			}
		});
	}
	
	private void sendRequest(final int type){
		RequestEntity req = new RequestEntity("MemberList", new IBusinessHandle() {

			@Override
			public void onSucceed(String businessType, boolean isCache, JSONObject res, Object session) {
				// Stale-response guard: if tab 1 is tapped while the tab 0 request is pending, the
				// tab 0 reply arrives with type 0 while currentTab is 1, and it is ignored.
				if(type != currentTab) return;
				// optJSONArray returns null when "a" is absent or not an array. setData then does
				// nothing, so the empty array set by setTabItem stays on screen.
				infoData = res.optJSONArray("a");
				setData();
			}

			@Override
			public void onErrorResult(String businessType, String code, String message, Object session) {
				if(type != currentTab) return;
			    // Failure and cancellation both show an empty list for the current tab rather than
			    // leaving the previous rows.
			    infoData = new JSONArray();
                setData();
			}

			@Override
			public void onCancel(String businessType, Object session) {
				if(type != currentTab) return;
			    infoData = new JSONArray();
                setData();
			}
		});
		
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		// "b" carries the tab type, 0 or 1, so the server can tell which list to return.
		params.put("b", type);
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	private void setData(){
		if(infoData != null){
			// The adapter is created once and reused. Because getCount and getView read infoData
			// directly, attaching the same adapter again is enough to show a new array.
			if(adapter == null){
				adapter = new BeautifulAdapter();
			}
			// Setting the adapter again on each call makes the ListView rebuild its rows from the
			// current infoData.
			lv_context.setAdapter(adapter);
		}
	}
	
	class BeautifulAdapter extends BaseAdapter{

		@Override
		public int getCount() {
		    return MemberServiceActivity.this.infoData.length();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders. Row data is read straight from infoData by
			// position in getView, onItemClick and onClick.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject item = infoData.optJSONObject(position);
			Holder holder = null;
			// Holder and listener setup happen only for freshly inflated rows. Recycled rows reuse
			// the Holder stored in the view's tag.
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(MemberServiceActivity.this).inflate(R.layout.item_member_list, null);
				holder.name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.image = (ImageView)convertView.findViewById(R.id.iv_image);
				holder.order = (TextView)convertView.findViewById(R.id.tv_order);
				// tv_order matches neither tab id, so its clicks fall into the default branch of
				// onClick.
				holder.order.setOnClickListener(MemberServiceActivity.this);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			
			if(item != null && holder != null){
				// the row position tells onClick which member's orders to open
				holder.order.setTag(position);
				holder.name.setText(item.optString("d"));
				// Loads the member image from the "c" value into the row's ImageView, passing the
				// row position along with it.
				listImgPool.loadImage4BG(item.optString("c"), holder.image, position);
			}
			return convertView;
		}
		
	}
	
	class Holder{
		TextView name;
		ImageView image;
		TextView order;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject item = infoData.optJSONObject(position);
		String id1 = item.optString("b");
		String image = item.optString("c");
		String name = item.optString("d");
		MyBean params = DataManage.LookupPageData(PageDataKey.QiyeChat);
		// Both branches store the same three member fields. They differ only in src_type_i, which
		// is 0 for the first tab and 1 otherwise.
		if(currentTab == 0){
			params.put("src_FriendId_s", id1);
			params.put("src_FriendIcon_s", image);
			params.put("src_FriendName_s", name);
			params.put("src_type_i", 0);	
            PageManage.toPageUnfinishSelf(PageDataKey.QiyeChat);
		}else{
			params.put("src_FriendId_s", id1);
			params.put("src_FriendIcon_s", image);
			params.put("src_FriendName_s", name);
			params.put("src_type_i", 1);
            PageManage.toPageUnfinishSelf(PageDataKey.QiyeChat);
		}
	
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.btn_tab1:
			setTabItem(MEMBER_ZOETIC,btn_tab1);
			break;
		case R.id.btn_tab2:
			setTabItem(MEMBER_SLEEP,btn_tab2);
			break;
		default:
			// The tag is the row position set in getView. It indexes infoData, which setTabItem
			// replaces when the tab changes.
			int position = (Integer)view.getTag();
			JSONObject data = infoData.optJSONObject(position);
			String id = data.optString("b");
			String name = data.optString("d");
			MyBean params = DataManage.LookupPageData(PageDataKey.MemberOrderList);
			params.put("id", id);
			params.put("name", name);
            PageManage.toPageUnfinishSelf(PageDataKey.MemberOrderList);
			break;
		}
		
	}
	
	private void setTabItem(int type, TextView view) {

		// Both tabs are reset to a transparent background and grey text first, so only the one
		// highlighted below stands out.
		btn_tab1.setBackgroundResource(android.R.color.transparent);
		btn_tab2.setBackgroundResource(android.R.color.transparent);
		btn_tab1.setTextColor(Color.rgb(50, 50, 50));
		btn_tab2.setTextColor(Color.rgb(50, 50, 50));
		// The highlight follows the passed view's id rather than type, so callers must pass the
		// view that matches the type.
		switch (view.getId()) {
		case R.id.btn_tab1:
			view.setTextColor(getResources().getColor(R.color.white));
			view.setBackgroundResource(R.drawable.tongyong_bav2_button1_);
			break;
		case R.id.btn_tab2:
			view.setTextColor(getResources().getColor(R.color.white));
			view.setBackgroundResource(R.drawable.tongyong_bav2_button2_);
			break;

		}
		// Updated before the response arrives; the previous tab's rows are cleared so no row tap
		// during loading is tagged with the new tab's src_type_i.
		currentTab = type;
		infoData = new JSONArray();
		setData();
		// The request is sent only after currentTab is set, so its callbacks compare equal and are
		// not discarded.
		sendRequest(type);
	}

}
