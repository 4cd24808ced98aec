/*
 * Lists the cash coupons the user has already claimed and passes a tapped coupon's number on to
 * the discount-coupon page. init sets the title and hides the right title button, its divider and
 * the empty-state layout. It then sends a "MyYouHuiGift" request with the stored user id and
 * token. onSucceed hands a matching reply to setData, which keeps the "youhuis" array in infoData
 * and shows it through YiListAdapter. onItemClick reads from that same infoData, so each tap
 * resolves against the rows the adapter was built from.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoYilinquActivity extends TitleActivity implements AdapterView.OnItemClickListener {
	private ListView iListView;
	/**
	 * This is the array the adapter shows, and onItemClick indexes it by the tapped position, so
	 * the two have to stay the same array.
	 */
	private JSONArray infoData;
	private YiListAdapter adapter;
	private TextView title_right_btn;
	private RelativeLayout layout_beauty_no_content;

	@Override
	public void init() {
		setContentView(R.layout.activity_xianjinquan);
		title_left_btn = (ImageView) this.findViewById(R.id.title_left_btn);
		title_right_btn = (TextView) this.findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView) this.findViewById(R.id.tongyong_topbar_line_right);
		title_content = (TextView) this.findViewById(R.id.title_content);
		title_content.setText("已领用的现金券");
		iListView = (ListView) findViewById(R.id.list_xianjin);
		// The activity itself handles row taps; see onItemClick.
		iListView.setOnItemClickListener(this);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
		// The empty-state layout starts hidden and nothing here shows it again, so an empty reply
		// leaves a blank list.
		layout_beauty_no_content.setVisibility(View.GONE);
		title_right_btn_line.setVisibility(View.GONE);
		title_right_btn.setVisibility(View.GONE);
		requestData();
	}

	// 取消回调
	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	// 错误回调
	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

	// 成功回调
	@Override
	public void onSucceed(String businessType, boolean hasCache, JSONObject jsonobject, Object session) {
		super.onSucceed(businessType, hasCache, jsonobject, session);
		Log.e("fan", "我的现金数据" + jsonobject);
		if (businessType.equals("MyYouHuiGift")) {
			setData(jsonobject);
		}

	}

	private void setData(JSONObject jsonobject) {
		infoData = jsonobject.optJSONArray("youhuis"); 
		// When the array is missing or empty, no adapter is set and the list keeps what it showed
		// before, which is nothing on the first load.
		if (infoData != null && infoData.length() > 0) { 
			adapter = new YiListAdapter(this, infoData);
			iListView.setAdapter(adapter);
		}
	}

	// Title上按钮的点击 左边按钮为返回
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}
	}

	// 绑定点击事件
	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		title_right_btn.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		BaseModel baseModel = new BaseModel(this, "MyYouHuiGift");
		baseModel.putReqParam("userid", LocalBusiness.getUserId());
		baseModel.putReqParam("token", LocalBusiness.getUserToken());
		baseModel.requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's "ticketno" is stored under "ticketid_s" in the bean registered for
		// PageDataKey.DiscountCoupon before switching to that page. This list has no header row,
		// so position 0 maps straight to infoData index 0.
		MyBean myBean = DataManage.LookupPageData(PageDataKey.DiscountCoupon);
		myBean.put("ticketid_s", infoData.optJSONObject(position).optString("ticketno"));
		PageManage.toPageUnfinishSelf(PageDataKey.DiscountCoupon);
	}

}
