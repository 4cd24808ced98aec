/*
 * Shows the signed-in user's friend list, one inflated row per entry. Each onResume reloads the
 * team id used for the special avatar, then sends a MyAdorableFriends request carrying the user id
 * and token. The reply comes back through onSucceed or onErrorResult, and both redraw through
 * setMyFriendsData. Success replaces the stored array and writes it to the local database before
 * drawing, while an error redraws whatever an earlier success left. Tapping a row or an avatar
 * fills DataManage page data and then switches page through PageManage.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的萌友列表页
 */

public class MyFriendsActivity extends BaseActivity{
	
	private final static String TAG = "MyFriendsActivity";
	private Button btnMyFriendsBackToSamePeopleHome; //返回同萌心美页面
	private LinearLayout llShowMyFriendsAdd; //显示我的萌友列表的容器
	/**
	 * Kept between requests, so a failed request redraws the last successful list; it stays null
	 * until the first success.
	 */
	private JSONArray myFriendsJsonArray; //数据列表
    //美丽云团队的id，由于要将美丽云的小人比较特殊的图做统一的处理，所以判断列表中的id和本地存的美丽云id是否一样
    private String meiliyun_tuandui_id;
    private ImageView title_right_btn;//右上角的“发现萌友”按钮

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_same_people_my_friends);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Read on every resume, before the request is sent, because setMyFriendsData calls equals
        // on this value for each row.
        meiliyun_tuandui_id = LocalBusiness.getMeiliyunTuanduiId(MyFriendsActivity.this);

        // Any return to this activity runs onResume again, so coming back from the chat, info or
        // find page reloads the list.
        requestMyFriendsData();
	}
	
	/**
	 * 初始化组件  
	 */
	private void initViews() {
		btnMyFriendsBackToSamePeopleHome = (Button) findViewById(R.id.btn_my_friends_back_to_same_people_home);
		llShowMyFriendsAdd = (LinearLayout) findViewById(R.id.ll_show_my_friends_add);
		
		btnMyFriendsBackToSamePeopleHome.setOnClickListener(this);
		
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_my_friends_back_to_same_people_home: //返回同萌心美
				PageManage.goBack();
				break;
			case R.id.title_right_btn: //发现萌友
				PageManage.toPageUnfinishSelf(PageDataKey.FindMengyou);
				break;
		}
	}
	/**
	 * 请求我的萌友数据
	 */
	private void requestMyFriendsData() {
		// onSucceed matches this business type string to recognise the reply; a carries the user
		// id and z the token.
		RequestEntity requestEntity = new RequestEntity("MyAdorableFriends", this);
		
		MyBean inData = requestEntity.getRequestParam();
		inData.putString("a", LocalBusiness.getUserId());
		inData.putString("z", LocalBusiness.getUserToken());
		
		// Nothing is drawn here; rows are built once onSucceed or onErrorResult is called with the
		// result.
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	/**
	 * 请求数据成功
	 */
	public void onSucceed(String businessType, boolean isCache, JSONObject outData, Object session) {
		super.onSucceed(businessType, isCache, outData, session);
		
		if(businessType.equals("MyAdorableFriends")) {
			// optJSONArray gives null when key a is missing or is not an array, and
			// setMyFriendsData treats that like an empty list.
			myFriendsJsonArray = outData.optJSONArray("a");
			LogUtil.d(TAG, "我的萌友列表myFriendsJsonArray-->" + myFriendsJsonArray);
            // The fresh list goes to the local database before the rows are rebuilt.
            Facade4db.writeFriendList(myFriendsJsonArray, 0);
			setMyFriendsData();
		}
	}
	
	/**
	 * 请求数据失败
	 */
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		
		// Runs for any business type and keeps the stored array, so it shows the last successful
		// list, or the no-friends tip if no load has succeeded yet.
		setMyFriendsData();
	}
	
	/**
	 * 设置我的萌友列表
	 */
	private void setMyFriendsData() {
		// Clears rows from an earlier load before returning when the new list is empty.
		if(myFriendsJsonArray == null || myFriendsJsonArray.length() ==0) {
			llShowMyFriendsAdd.removeAllViews();
			Util.myToast(this, getResources().getString(R.string.tip_no_friends_add));
			return;
		}
		
		// Cleared before the rebuild so that repeated resumes don't stack duplicate rows.
		llShowMyFriendsAdd.removeAllViews();
		
		for(int i = 0; i < myFriendsJsonArray.length(); i++) {
			final JSONObject itemJsonObject = myFriendsJsonArray.optJSONObject(i);
			// Inflated without a parent, so the row's size comes from the layout params passed to
			// addView below.
			View view = LayoutInflater.from(this).inflate(R.layout.item_of_my_friends_list, null);
			
			RelativeLayout rlMyFriendsListItemClick = (RelativeLayout) view.findViewById(R.id.rl_my_friends_list_item_click); //聊天item
			final ImageView ivBeautifulSamePeopleMyFriendsUserIcon = (ImageView) view.findViewById(R.id.iv_beautiful_same_people_my_friends_user_icon); //萌友头像
			TextView tvBeautifulSamePeopleMyFriendsUserName = (TextView) view.findViewById(R.id.tv_beautiful_same_people_my_friends_user_name); //萌友姓名
			TextView tvBeautifulSamePeopleMyFriendsUserDeclaration = (TextView) view.findViewById(R.id.tv_beautiful_same_people_my_friends_user_declaration); //萌友宣言
			
			//判断列表中的id和本地存的美丽云id是否一样
			final String friendsId = itemJsonObject.optString("b");
			// Key b holds the friend id; a match with the team id uses the bundled team image and
			// skips the network load.
			if(meiliyun_tuandui_id.equals(friendsId)){
				ivBeautifulSamePeopleMyFriendsUserIcon.setImageResource(R.drawable.meiliyuntuandui);
			}else{
                // Key c is the avatar URL; a value of 10 characters or fewer, such as the empty
                // string optString returns for a missing key, gets the default image without a
                // request.
                if (itemJsonObject.optString("c").length()>10) {
                    ImageLoadQueueManage.getInstance().loadBitmap(itemJsonObject.optString("c"), new ImageLoadQueueManage.loadListener() {
                        @Override
                        public void onLoadSuccee(String url, Bitmap bitmap) {
                            // A null bitmap is set as a background, so the default shows behind
                            // image content that is never set.
                            if (bitmap!=null) {
                                ivBeautifulSamePeopleMyFriendsUserIcon.setImageBitmap(bitmap);
                            }else{
                                ivBeautifulSamePeopleMyFriendsUserIcon.setBackgroundResource(R.drawable.yun_photo1);
                            }
                        }
                    });
                }else{
                    ivBeautifulSamePeopleMyFriendsUserIcon.setBackgroundResource(R.drawable.yun_photo1);
                }
			}
			
			tvBeautifulSamePeopleMyFriendsUserName.setText(itemJsonObject.optString("d"));
			
			 String declarationString = itemJsonObject.optString("e");
			 // Key e is the declaration; when it is empty the line becomes GONE, so it takes no
			 // space and the row closes up.
			 if(declarationString != null && !"".equals(declarationString)) {
                 tvBeautifulSamePeopleMyFriendsUserDeclaration.setVisibility(View.VISIBLE);
				 tvBeautifulSamePeopleMyFriendsUserDeclaration.setText(getString(R.string.beauty_declaration) + declarationString);
			 }else{
                 tvBeautifulSamePeopleMyFriendsUserDeclaration.setVisibility(View.GONE);
             }
			 
			 //头像跳转到萌友信息页
			 ivBeautifulSamePeopleMyFriendsUserIcon.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Hands the friend id to the info page under mengyouId in that page's
						// shared data, filled before the page switch.
						MyBean viewPagerData = DataManage.LookupPageData(PageDataKey.MengyouInfo);
						viewPagerData.putString("mengyouId", friendsId);
	                    LogUtil.d("friendsId", friendsId);
						PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
					}
			});
			 
			//点击聊天条目跳转到与萌友的聊天页
			rlMyFriendsListItemClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyBean iData = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
					// Each loop pass captures its own entry, so every row opens the chat for its
					// own friend, passing the name (d), id (b) and icon (c).
					JSONObject item = itemJsonObject;
					iData.putString("src_FriendName_s", item.optString("d"));
					iData.putString("src_FriendId_s", item.optString("b"));
					iData.putString("src_FriendIcon_s", item.optString("c"));
					PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llShowMyFriendsAdd.addView(view, layoutParams);
		}
	}
	
   
}
