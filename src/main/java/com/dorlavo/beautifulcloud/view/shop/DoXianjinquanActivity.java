/*
 * Shows the signed-in user's cash coupons. init binds the title bar and list view, then sends a
 * "MyYouHuiGift" request carrying the stored user id and token. onSucceed fills the list from the
 * reply's "youhuis" array through XianjinListAdapter. Only the left title button has an action,
 * which returns to the previous page.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 现金卷Activity
 * 
 */
public class DoXianjinquanActivity extends TitleActivity {
	ListView iListView;//现金卷ListView
	TextView title_right_btn;//右边按钮 
	@Override
	public void init() {
		setContentView(R.layout.activity_xianjinquan);
		title_left_btn = (ImageView) this.findViewById(R.id.title_left_btn);
		title_right_btn = (TextView) this.findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView) this.findViewById(R.id.tongyong_topbar_line_right);
		title_content = (TextView) this.findViewById(R.id.title_content);
		
		iListView = (ListView) findViewById(R.id.list_xianjin); 
		
		// The request is sent last, after iListView is bound, so a reply reaching onSucceed finds
		// the list ready.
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
		 Log.e("fan", "我的现金数据"+jsonobject);	
		 // The same name is passed to BaseModel in requestData, so only that request's replies
		 // fill the list; other business types are ignored.
		 if(businessType.equals("MyYouHuiGift")){
			 JSONArray json = jsonobject.optJSONArray("youhuis");
			 // Each successful reply builds a new adapter, so the list shows the most recent array
			 // received.
			 iListView.setAdapter(new XianjinListAdapter(this, json));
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
		// The second argument is the request name that onSucceed compares businessType against.
		BaseModel baseModel = new BaseModel(this, "MyYouHuiGift");
		baseModel.putReqParam("userid", LocalBusiness.getUserId());
		baseModel.putReqParam("token", LocalBusiness.getUserToken());
		
		baseModel.requestData();
	}
	

 
}
