/*
 * Shows one adviser's profile, whose id comes from selfData under mengyouId, and lets the user
 * chat with her, hire or release her, or file a complaint. init labels the hire button from the
 * locally stored adviser list, and requestData asks for the profile, which onSucceed hands to
 * setData. A hire or release tap sends EmployAdviser. Its success triggers a MyAdviser fetch,
 * whose list is stored locally and then relabels the button. The adviser field links the loaded
 * profile to the chat button, and every reply is told apart by its business type string.
 */
package com.dorlavo.beautifulcloud.view.constructor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoMyConstActiviy extends TitleActivity{
    /**
     * Loader used by setData for the profile's cover picture.
     */
    ListImgPool listImgPool = new ListImgPool();
	private ImageView top_imag;
	private ImageView iv_image;
	TextView tv_name;
	TextView postion;
	TextView tv_detil;
	TextView tv_num;
	RatingBar rating;
	Button talk;
	Button pinyongguwen;
	/** The adviser as the profile reply gives her: b id, c icon, d name. */
	JSONObject adviser = new JSONObject();
	/**
	 * Sets the title text and hides the right icon button, the map layout and the guide layer. It
	 * shows the right-side line and right text; onClick routes taps on that text to the complaint
	 * request.
	 */
	public void initTop() {
		title_content = (TextView)findViewById(R.id.title_content);
		title_left_btn  = (ImageView)findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView)findViewById(R.id.title_right_btn);
		title_content.setText(this.getResources().getString(R.string.tv_cont_introduce));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView)findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.VISIBLE);
		//mapLay
		imap = (RelativeLayout)findViewById(R.id.map_lay);
		imap.setVisibility(View.GONE);
		//引导图层
		title_cap = (ImageView)findViewById(R.id.title_cap);
		title_cap.setVisibility(View.GONE);
		
		title_right_txt = (TextView)findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
	}
	@Override
    public void init() {
        // The layout must be set before the findViewById calls below, or they find nothing.
        this.setContentView(R.layout.activity_myconst);
        initTop();
        top_imag = (ImageView)findViewById(R.id.top_imag);
        iv_image = (ImageView)findViewById(R.id.iv_image);
        tv_name = (TextView)findViewById(R.id.tv_name);
        postion = (TextView)findViewById(R.id.postion);
        tv_detil = (TextView)findViewById(R.id.tv_detil);
        tv_num = (TextView)findViewById(R.id.tv_num);
        rating = (RatingBar)findViewById(R.id.rating);
        talk = (Button) findViewById(R.id.talk);
        pinyongguwen = (Button) findViewById(R.id.pinyongguwen);
        // The button text follows the local adviser list when the page opens.
        showHired(Facade4db.searchFriendList(1));
    }

    @Override
    public void addAction() {
    	title_left_btn.setOnClickListener(this);
    	title_right_txt.setOnClickListener(this);
    	talk.setOnClickListener(this);
    	pinyongguwen.setOnClickListener(this);
    }

    @Override
    public void requestData() {
        BaseLog.print("requestData 56");
        // Request parameters: "a" the current user, "b" the adviser whose profile this is, "z" the
        // user's token.
        RequestEntity entity = new RequestEntity("AdorableFriendHomepage", this);
        MyBean bean = entity.getRequestParam();
        bean.putString("a",LocalBusiness.getUserId());//(要求参数,就在这里添加)
        bean.putString("b",selfData.getString("mengyouId"));
        bean.putString("z",LocalBusiness.getUserToken());
        
        // The reply returns through onSucceed under "AdorableFriendHomepage", which passes it to
        // setData.
        PortBusiness.getInstance().startBusiness(entity, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    }

    @Override
    public void onCancel(String businessType, Object session) {
    	super.onCancel(businessType, session);
    }

    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.talk:
			// Until the profile reply has arrived, adviser is the empty object, so the name and
			// icon are empty strings; the id comes from selfData either way.
			MyBean chat = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
			chat.putString("src_FriendName_s", adviser.optString("d"));
			chat.putString("src_FriendId_s", selfData.getString("mengyouId"));
			chat.putString("src_FriendIcon_s", adviser.optString("c"));
			PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
			break;
		case R.id.pinyongguwen:
		case R.id.title_right_txt:
			BaseLog.print("聘用/投诉");
        // 聘用顾问 hires this adviser (or lets her go when already hired), 投诉 files a complaint about her.
        RequestEntity entity = new RequestEntity(v.getId() == R.id.pinyongguwen ? "EmployAdviser" : "Toushu", this);
        MyBean bean = entity.getRequestParam();
        bean.putString("a",LocalBusiness.getUserId());//(要求参数,就在这里添加)
        bean.putString("b",selfData.getString("mengyouId"));
        bean.putString("z",LocalBusiness.getUserToken());
        
        PortBusiness.getInstance().startBusiness(entity, null);
			break;
		default:
			break;
		}
    }

    @Override
    public void onErrorResult(String businessType, String e, String errorMsg,
    		Object session) {
    	super.onErrorResult(businessType, e, errorMsg, session);
    	// A failed MyAdviser refresh shows the same message as a failed hire, since it is the
    	// second step of that action.
    	if ("EmployAdviser".equals(businessType) || "MyAdviser".equals(businessType))
    		Util.myToast(this, "操作失败");
    	else if ("Toushu".equals(businessType))
    		Util.myToast(this, "投诉失败");
    }

    @Override
    public void onSucceed(String businessType, boolean isCache,
    		JSONObject response, Object session) {
    	super.onSucceed(businessType, isCache, response, session);
    	// Each reply is dispatched on its business type; types not listed here get only the base
    	// class handling.
    	if (businessType.equals("AdorableFriendHomepage")) {
    		setData(response);
    	} else if ("Toushu".equals(businessType)) {
    		Util.myToast(this, "投诉成功");
    	} else if ("EmployAdviser".equals(businessType)) {
    		// The reply does not tell a hire from a release: the adviser list fetched again does.
    		RequestEntity entity = new RequestEntity("MyAdviser", this);
    		// The adviser list request needs only the user and token, no adviser id.
    		entity.getRequestParam().putString("a", LocalBusiness.getUserId());
    		entity.getRequestParam().putString("z", LocalBusiness.getUserToken());
    		PortBusiness.getInstance().startBusiness(entity, null);
    	} else if ("MyAdviser".equals(businessType)) {
    		JSONArray list = response.optJSONArray("a");
    		// The fresh list replaces the local copy stored under 1, the same list init reads, and
    		// the toast wording follows the state the list shows.
    		Facade4db.writeFriendList(list, 1);
    		Util.myToast(this, showHired(list) ? "聘用成功" : "解聘成功");
    	}
    }

    /** Labels the hire button by whether this adviser is in the adviser list, and tells it. */
    private boolean showHired(JSONArray list) {
    	// Any entry whose b equals this adviser's id marks her hired; a null list gives false. For
    	// example, with ids "7" and "9" in the list and mengyouId "9", the result is true and the
    	// label reads 解聘顾问.
    	boolean hired = false;
    	for (int i = 0; list != null && i < list.length(); i++)
    		hired |= selfData.getString("mengyouId").equals(list.optJSONObject(i).optString("b"));
    	pinyongguwen.setText(hired ? "解聘顾问" : "聘用顾问");
    	return hired;
    }

	private void setData(JSONObject response) {
	BaseLog.print("response顾问介绍"+response);
	// adviser keeps the profile so the chat button can reuse its name d and icon c; e is the
	// position, f the description.
	JSONObject jsonObject = adviser = response.optJSONObject("a");
	listImgPool.loadImage4BG(jsonObject.optString("c"), top_imag, 0);
	tv_name.setText(jsonObject.optString("d"));
	postion.setText(jsonObject.optString("e"));
	tv_detil.setText(jsonObject.optString("f"));
	// h is the number of members who hired this adviser; "12" shows as 12 followed by the suffix.
	tv_num.setText(jsonObject.optString("h")+"位美丽的会员聘用此顾问");					
	// j is parsed as a float for the star bar; "4.5" gives four and a half stars.
	rating.setRating(Float.valueOf((jsonObject.optString("j"))));
	}

}
