/*
 * Shows the user's prepaid cards. init binds the title bar, hides the right title button and its
 * divider, sets the title, and sends a "GetYufukaList" request with the stored user id and token.
 * onSucceed fills the list from the reply's "cardlist" array through YufukaListAdapter. When that
 * array is missing or empty, it hides the list and shows the empty-state layout instead. Only the
 * left title button acts, and it returns to the previous page.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoYufukaActivity extends TitleActivity {
	private ListView iListView;//预付卡ListView
	private TextView title_right_btn;//右边按钮 
	private RelativeLayout layout_beauty_no_content;


	@Override
	public void init() {
		// The cash-coupon layout is reused here, so the card list is the view with id
		// list_xianjin.
		setContentView(R.layout.activity_xianjinquan);
		title_left_btn = (ImageView) this.findViewById(R.id.title_left_btn);
		title_right_btn = (TextView) this.findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView) this.findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		title_right_btn.setVisibility(View.GONE);
		title_content = (TextView) this.findViewById(R.id.title_content);
		title_content.setText("我的预付卡");
		
		iListView = (ListView) findViewById(R.id.list_xianjin);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
		
		requestData();
	}

	// 取消回调
	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}
	// 错误回调
	@Override
	public void onErrorResult(String businessType, String errorOn,String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}
	// 成功回调
	@Override
	public void onSucceed(String businessType, boolean hasCache,JSONObject jsonobject, Object session) {
		super.onSucceed(businessType, hasCache, jsonobject, session);
		 Log.e("fan", "我的预付卡数据"+jsonobject);
		// The name matches the one requestData sends; replies for other business types are
		// ignored.
		if (businessType.equals("GetYufukaList")) {
			JSONArray array = jsonobject.optJSONArray("cardlist");
			// The two branches switch the list and the empty-state layout as a pair, so after each
			// reply exactly one of them is visible. For example, a reply with "cardlist": [] shows
			// the empty layout and hides the list.
			if(array!=null && array.length()>0){
				iListView.setAdapter(new YufukaListAdapter(this,array));
				iListView.setVisibility(View.VISIBLE);
				layout_beauty_no_content.setVisibility(View.GONE);
			}else{
				iListView.setVisibility(View.GONE);
				layout_beauty_no_content.setVisibility(View.VISIBLE);
			}		
			
		}
	}
	//Title上按钮的点击 左边按钮为返回
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}
	}
	//绑定点击事件
	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		title_right_btn.setOnClickListener(this);
		
	}

	@Override
	public void requestData() {
		BaseModel baseModel = new BaseModel(this, "GetYufukaList");
		baseModel.putReqParam("userid", LocalBusiness.getUserId());
		baseModel.putReqParam("token", LocalBusiness.getUserToken());
		baseModel.requestData();
	}
	
 
}
