/*
 * Friend-search screen with two modes. By default four category rows are shown, and each writes
 * its type code into the shared page data for FindMengyouList before opening that page. Typing a
 * keyword and pressing the search button sends a FindAdorableFriend request, hides the rows and
 * shows a result container that onSucceed fills with one inflated row per returned friend; tapping
 * a row opens either a chat page or a profile page. The search button's own label, 查找 or 取消, is
 * the mode state, and input and network problems are reported as toasts through MyHandler.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找美友界面 --显示查看附近的美友,关注的同营地的美友,关注的同问答的美友,雇佣的同问答的私人管家.
 */
public class SearchFriendsActivity extends BaseActivity {
	
	private EditText etSearchFriends ;	//搜索栏
	/**
	 * Its text is read back in onClick to decide whether a click searches or cancels, so the label
	 * strings here and in onClick must match exactly.
	 */
	private Button btnSearchFriends ;	//搜索,取消按钮
	
	private RelativeLayout rlNearFriends;	//附近的美友
	private RelativeLayout rlAttentionSameParlorFriends ;	//关注的同营地的美友
	private RelativeLayout rlAttentionSameQuestionFriends ;	//关注的同问答的美友
	private RelativeLayout rlEmploySameAdviserFriends	;	//雇佣的同问答的私人管家
	
	
	private Button btnSearchFriendsBackToSamePeopleHome ;	//返回同行者首页按钮
	
	private LinearLayout llFourTypeContainer ;	//四种类型容器
	private LinearLayout llAfterSearchKeywordFriendsAdd ;	//搜索keyword之后的容器
	/**
	 * Created in initView; every use only posts a toast message to it.
	 */
	private Handler handler ;
	
	private static final String TAG = "SearchFriendsActivity";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		initView();
	}
	
	/**
	 * 初始化View控件
	 */
	private void initView() {
		btnSearchFriendsBackToSamePeopleHome = (Button) findViewById(R.id.btn_search_friends_back_to_same_people_home);
		etSearchFriends = (EditText) findViewById(R.id.et_search_friends);
		btnSearchFriends = (Button) findViewById(R.id.btn_search_friends);
		rlNearFriends = (RelativeLayout) findViewById(R.id.rl_near_friends);
		rlAttentionSameParlorFriends = (RelativeLayout) findViewById(R.id.rl_attention_same_parlor_friends);
		rlAttentionSameQuestionFriends = (RelativeLayout) findViewById(R.id.rl_attention_same_question_friends);
		rlEmploySameAdviserFriends = (RelativeLayout) findViewById(R.id.rl_employ_same_adviser_friends);
		llFourTypeContainer = (LinearLayout) findViewById(R.id.ll_four_type_container);
		llAfterSearchKeywordFriendsAdd = (LinearLayout) findViewById(R.id.ll_after_search_keyword_friends_add);
		
		btnSearchFriendsBackToSamePeopleHome.setOnClickListener(this);
		btnSearchFriends.setOnClickListener(this);
		rlNearFriends.setOnClickListener(this);
		rlAttentionSameParlorFriends.setOnClickListener(this);
		rlAttentionSameQuestionFriends.setOnClickListener(this);
		rlEmploySameAdviserFriends.setOnClickListener(this);
		
		// Must exist before any click, because checkInputInfo and the no-network branch send
		// messages to it.
		handler = new MyHandler();
		
		
		etSearchFriends.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field only resets the label to 查找; which container is visible does
				// not change.
				if(s.toString().equals("")){
					btnSearchFriends.setText("查找");
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//查找:点击查找按钮,显示llAfterSearchKeywordFriendsAdd 以及 btnSearchFriends显示取消,同时隐藏四种类型llFourTypeContainer
		//取消:点击取消按钮,隐藏llAfterSearchKeywordFriendsAdd 以及 btnSearchFriends显示查找,同时显示四种类型llFourTypeContainer
		case R.id.btn_search_friends:
			// Any label other than the two literals makes this click do nothing.
			String btnSearchFriendString = btnSearchFriends.getText().toString() ;
			if(btnSearchFriendString.equals("查找")){	//点击查找
				keywordString = etSearchFriends.getText().toString();
				if(checkInputInfo()){
					
					// The search goes ahead when either check reports a connection; only when both
					// fail is the no-network toast shown and the layout left unchanged.
					if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {//无网状态
						handler.sendEmptyMessage(MSG_NO_NET);	
					}else{
						llFourTypeContainer.setVisibility(View.GONE);
						llAfterSearchKeywordFriendsAdd.setVisibility(View.VISIBLE);
						requestSearchFriendsListData();//请求搜索得到的美友list信息
						// The label changes last, so the button enters cancel mode only once the
						// request has been started.
						btnSearchFriends.setText("取消");
					}
						
				}
			}else if (btnSearchFriendString.equals("取消")) {	//点击取消
				llFourTypeContainer.setVisibility(View.VISIBLE);
				llAfterSearchKeywordFriendsAdd.setVisibility(View.GONE);
				btnSearchFriends.setText("查找");
				// Setting empty text also fires afterTextChanged, which sets the same 查找 label
				// again.
				etSearchFriends.setText("");
			}
			break;
		case R.id.btn_search_friends_back_to_same_people_home:
			PageManage.goBack();
			break;
		
		//跳转到看看的美友列表
		case R.id.rl_near_friends:
			// The type code and eGuanjiazi are written into the page data before
			// toPageUnfinishSelf switches pages; the four cases differ only in bType.
			MyBean viewPageData = DataManage.LookupPageData(PageDataKey.FindMengyouList);
			viewPageData.putInt("bType", NEAR_FRIENDS);
			viewPageData.putInt("eGuanjiazi", 1);
			PageManage.toPageUnfinishSelf(PageDataKey.FindMengyouList);
			break;
		case R.id.rl_attention_same_parlor_friends:
			MyBean viewPageData1 = DataManage.LookupPageData(PageDataKey.FindMengyouList);
			viewPageData1.putInt("bType", SAME_PARLOR);
			viewPageData1.putInt("eGuanjiazi", 1);
			PageManage.toPageUnfinishSelf(PageDataKey.FindMengyouList);
			break;
		case R.id.rl_attention_same_question_friends:
			MyBean viewPageData2 = DataManage.LookupPageData(PageDataKey.FindMengyouList);
			viewPageData2.putInt("bType", SAME_QUESTION);
			viewPageData2.putInt("eGuanjiazi", 1);
			PageManage.toPageUnfinishSelf(PageDataKey.FindMengyouList);
			break;
		case R.id.rl_employ_same_adviser_friends:
			MyBean viewPageData3 = DataManage.LookupPageData(PageDataKey.FindMengyouList);
			viewPageData3.putInt("bType", SAME_ADVISER);
			viewPageData3.putInt("eGuanjiazi", 1);
			
			PageManage.toPageUnfinishSelf(PageDataKey.FindMengyouList);
			break;

		default:
			break;
			
		}
	}
	
	private String keywordString ;	//查找的关键字
	private static final int SEARCH_KEYWORD = 0 ;	
	private static final int NOT_SEARCH_KEYWORD = 1 ;	

	/**
	 * 检查输入信息
	 * 
	 * @return boolean 
	 */
	private boolean checkInputInfo() {
		boolean flag = false;
		// isEmpty is true for null and for "", so a keyword of only spaces still passes and is
		// sent as is.
		if(TextUtils.isEmpty(keywordString)){
			handler.sendEmptyMessage(MSG_KEYWORD_IS_EMPTY);
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Sent as b; the four category codes 0 to 3 go into FindMengyouList's page data instead.
	 */
	private static final int SEARCH_TYPE = 4 ;			//查找类型决定只是按照关键字查找出结果
	/**
	 * 请求搜索得到的美友list信息
	 */
	private void requestSearchFriendsListData() {
		RequestEntity requestEntity = new RequestEntity("FindAdorableFriend", this);
		MyBean param = requestEntity.getRequestParam();
		
		param.putString("a", LocalBusiness.getUserId());// 用户ID
		param.putInt("b", SEARCH_TYPE);// 查找类型
		// c and d are sent as -1 on every keyword search.
		param.putDouble("c", -1);
		param.putDouble("d", -1);
		param.putString("e", keywordString);// 关键词
		param.putSerializable("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// A failed request clears any rows left from an earlier search, so stale results are not
		// shown.
		llAfterSearchKeywordFriendsAdd.removeAllViews() ;
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Only FindAdorableFriend replies are handled here; other business types go only to the
		// base class.
		if (businessType.equals("FindAdorableFriend")) {// 找美友结果集合
			JSONObject zJsonObject = response.optJSONObject("z");
			zJsonObject.optInt("a");
			// optJSONArray gives null when "a" is absent or not an array, and setData handles that
			// as an empty result.
			JSONArray findFriendsResultJsonArray = response.optJSONArray("a");
			setData(findFriendsResultJsonArray);
		}
	}
	
	/**
	 * 显示得到的mengyouList数据
	 * 
	 * @param findFriendsResultJsonArray
	 */
	private void setData(JSONArray findFriendsResultJsonArray) {
		// An empty or missing result shows 无数据 but still goes on to clear the old rows, so the
		// container ends up empty.
		if(findFriendsResultJsonArray==null || findFriendsResultJsonArray.length()==0){
			Util.myToast(this, "无数据");
		}
		LogUtil.d(TAG, "找萌友的结果findFriendsResultJsonArray-->"+findFriendsResultJsonArray);
		llAfterSearchKeywordFriendsAdd.removeAllViews() ;
		// The null test in the loop condition lets a null array skip the loop after the rows are
		// cleared.
		for(int i=0;findFriendsResultJsonArray!=null && i<findFriendsResultJsonArray.length();i++){
			JSONObject itemJsonObject = findFriendsResultJsonArray.optJSONObject(i);
			
			View view = LayoutInflater.from(this).inflate(R.layout.item_of_after_search_friends, null);
			RelativeLayout rl_item_click_after_search_friends = (RelativeLayout) view.findViewById(R.id.rl_item_click_after_search_friends);
			ImageView iv_after_search_friends_icon = (ImageView) view.findViewById(R.id.iv_after_search_friends_icon);
			TextView tv_after_search_friends_name = (TextView) view.findViewById(R.id.tv_after_search_friends_name);
			TextView tv_after_search_friends_distance = (TextView) view.findViewById(R.id.tv_after_search_friends_distance);
			
			// Each item maps b to id, c to icon URL, d to name, e to distance and f to
			// isAttention; optString gives "" for a missing key.
			final String idString = itemJsonObject.optString("b");
			final String iconString = itemJsonObject.optString("c");
			final String nameString = itemJsonObject.optString("d");
			String distanceString = itemJsonObject.optString("e");
			final int isAttention = itemJsonObject.optInt("f");
			
			
			ImageLoadQueueManage.getInstance().loadImage(iconString, iv_after_search_friends_icon);	//请求得到图片
			tv_after_search_friends_name.setText(nameString);
			// An empty distance string hides the view, so the row shows no blank line.
			if (!distanceString.equals("")) {
				tv_after_search_friends_distance.setVisibility(View.VISIBLE);
				tv_after_search_friends_distance.setText(distanceString);
			}else{
				tv_after_search_friends_distance.setVisibility(View.GONE);
			}
			
			rl_item_click_after_search_friends.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isAttention 0 opens BeautyCloudChat with the friend's id, icon and name; any
					// other value opens MengyouInfo with the id only. optInt returns 0 for a
					// missing "f", so such items open the chat page.
					if (isAttention==0) {
						MyBean viewPageData = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
						viewPageData.putString("src_FriendId_s", idString);
						viewPageData.putString("src_FriendIcon_s", iconString);
						viewPageData.putString("src_FriendName_s", nameString);
			
						PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
					}else{
						MyBean viewPageData = DataManage.LookupPageData(PageDataKey.MengyouInfo);
						viewPageData.putString("mengyouId", idString);
						PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
					}
				}
			});
			
			// Each row is added with MATCH_PARENT width and height.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llAfterSearchKeywordFriendsAdd.addView(view,layoutParams);
		}
	}

	/**
	 * Values written as bType by the four category rows in onClick.
	 */
	private static final int NEAR_FRIENDS = 0 ;			//附近的美友
	private static final int SAME_PARLOR = 1 ;	//同营地的美友
	private static final int SAME_QUESTION = 2 ;	//同问答的美友
	private static final int SAME_ADVISER = 3 ;	//雇佣的同问答的私人管家 
	
	
	
	/**
	 * what codes handled by MyHandler; each maps to one toast.
	 */
	private static final int MSG_KEYWORD_IS_EMPTY = 0 ;	//关键字为空
	private static final int MSG_NO_NET = 1 ;	//无网

	/**
	 * 用于显示Toast
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other what value is ignored.
			switch (msg.what) {
			case MSG_KEYWORD_IS_EMPTY:
				Util.myToast(SearchFriendsActivity.this, "请输入查找关键字");
				break;
			case MSG_NO_NET:
				Util.myToast(SearchFriendsActivity.this, getResources().getString(R.string.tip_no_net));
				break;
			default:
				break;
			}
			
		}
	}
}
