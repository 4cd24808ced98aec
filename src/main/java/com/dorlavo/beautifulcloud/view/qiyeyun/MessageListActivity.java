/*
 * Shows the chat conversations stored in the local database as a list, and sums their unread
 * counts into the static allUnReadCount. Each row whose icon or name is missing is filled in
 * either from the locally cached user record or from an "AdorableFriendHomepage" request, which
 * then caches the result and refreshes the adapter. The list is rebuilt by PackagingData on every
 * onResume and on every NEW_MESSAGE broadcast. The receiver for that broadcast is registered in
 * init and unregistered in onDestroy. Tapping a row that has a name stores the id, name and icon
 * in the QiyeChat page data and opens that page.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage.FriendsMessageAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage.FriendsMessageEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends TitleActivity{

	private static final String TAG = "FriendsMessageActivity";
	private ListView iListView;
	private Button btnFriendsMessageBackToSamePeopleHome;
	/**
	 * Holds the current rows; the same instance is passed to each new adapter and is indexed by
	 * position in the item click handler.
	 */
	private ArrayList<FriendsMessageEntity> iArrayList = new ArrayList<FriendsMessageEntity>();
	private FriendsMessageAdapter iadAdapter;
	private JSONArray friendsMessageJsonArray;
	/**
	 * Static, so the total from the latest rebuild can be read from outside the activity.
	 */
	public static int allUnReadCount = 0;
	private BroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	protected void onResume() {
		super.onResume();
		PackagingData();
		
	}
	

	/**
	 * Rebuilds iArrayList from the database, then resolves missing profile data and installs a
	 * fresh adapter, so it can run repeatedly from onResume and from the receiver.
	 */
	private void PackagingData() {
		iArrayList.clear();
		friendsMessageJsonArray = Facade4db.getLiaotianMsgList(1, 0);
		// Reset before summing so that repeated rebuilds do not accumulate; for rows with mcount
		// 2, 0 and 3 the total becomes 5, and the tags are true, false and true.
		allUnReadCount = 0;
		if (friendsMessageJsonArray == null
				|| friendsMessageJsonArray.toString().equals("[]")) {
			Util.myToast(this, getResources().getString(R.string.tip_no_friends_message));
		}

		if (friendsMessageJsonArray != null) {
			for (int i = 0; i < friendsMessageJsonArray.length(); i++) {
				JSONObject obj = friendsMessageJsonArray.optJSONObject(i);
				System.out.println("italkjsonArray" + friendsMessageJsonArray.toString());
				
				obj.optString("mchattoid");
				
				FriendsMessageEntity talkMessEntity = new FriendsMessageEntity();
				talkMessEntity.setItem(obj);
				
				if (obj.optInt("mcount")>0) {
					talkMessEntity.setShowTag(true);
					allUnReadCount+=obj.optInt("mcount");
				}else {
					talkMessEntity.setShowTag(false);
				}
				iArrayList.add(talkMessEntity);
			}
		}
		// Second pass, run after every entity has been added, so that async callbacks capture
		// entities that are already in the list.
		for (int i = 0; i < iArrayList.size(); i++) {
			FriendsMessageEntity talkMessEntity = iArrayList.get(i);

			JSONObject item = talkMessEntity.getItem();

			String guwendid = item.optString("mchattoid");
			// Only entries whose icon or name is still null are looked up; the cached record is
			// used when present and the network is used otherwise.
			if (talkMessEntity.getIcon() == null || talkMessEntity.getName() == null) {
				try {
					JSONObject userInfo = Facade4db.readUserInfo(item.optString("mchattoid"));
					if (userInfo == null) {
						requestFriendsDetailsData(guwendid, talkMessEntity);
					}else {
						talkMessEntity.setIcon(userInfo.optString("c"));
						talkMessEntity.setName(userInfo.optString("d"));

						if (iadAdapter!=null) {
							iadAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("fan", "我的盟友消息列表requestFriendsDetailsData"+e.toString());
					// A parse failure of the cached record falls back to the same network lookup.
					requestFriendsDetailsData(guwendid, talkMessEntity);
				}
				
			}
		}
		// If a lookup callback fires after this line, its notifyDataSetChanged reaches this
		// adapter, because the field now points to it.
		iadAdapter = new FriendsMessageAdapter(this, iArrayList);
		iListView.setAdapter(iadAdapter);
	}

	private void requestFriendsDetailsData(String friendsId,
			final FriendsMessageEntity talkMessEntity) {
		
		// The callback writes keys c and d into the captured entity, then saves the object under
		// its key b so that later rebuilds find it through readUserInfo.
		RequestEntity requestEntity = new RequestEntity(
				"AdorableFriendHomepage", new IBusinessHandle() {

					@Override	
					public void onSucceed(String businessType, boolean isCache,
							JSONObject response, Object session) {
						if (businessType
								.equals("AdorableFriendHomepage")) {
								JSONObject obj = response.optJSONObject("a");
								// A response without object a leaves the entity unnamed, so its
								// row stays unclickable in addAction.
								if (obj == null) {
									return;
								}
								talkMessEntity.setIcon(obj.optString("c"));
								talkMessEntity.setName(obj.optString("d"));
								Facade4db.saveUserInfo(obj.optString("b"), obj);
								if (iadAdapter!=null) {
									iadAdapter.notifyDataSetChanged();
								}
						}
					}

					@Override
					public void onErrorResult(String businessType,
							String errorOn, String errorInfo, Object session) {
						Log.e("fan","我的盟友消息onErrorResult"+businessType+"--"+errorOn+"---"+errorInfo);
					}

					@Override
					public void onCancel(String businessType, Object session) {

					}
				});
		MyBean request = requestEntity.getRequestParam();
		request.putString("a", LocalBusiness.getBusinessUserId());// userid
		request.putString("b", friendsId);// friendid
		request.putString("z", LocalBusiness.getBusinessUserToken());

		request.putBoolean("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_qiye_same_people_friends_message);
		btnFriendsMessageBackToSamePeopleHome = (Button) findViewById(R.id.btn_friends_message_back_to_same_people_home);
		btnFriendsMessageBackToSamePeopleHome.setOnClickListener(this);
		iListView = (ListView) findViewById(R.id.friends_message_list);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.e("MessageActivity", "MessageFreshUI");
				PackagingData();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorlavo.beautifulcloud.im.qiyeyunreceive.NEW_MESSAGE");
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void addAction() {
		iListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MyBean iData = DataManage.LookupPageData(PageDataKey.QiyeChat);
						String idStr = iArrayList.get(position).getItem()
								.optString("mchattoid");
						String icon = iArrayList.get(position).getIcon();
						String name = iArrayList.get(position).getName();
						
						// Rows whose name has not been resolved yet are ignored, so the chat page
						// is never opened without a name.
						if (name == null || "".equals(name)) {
		                    return;
		                }
						iData.put("src_FriendId_s", idStr);
						iData.put("src_FriendName_s", name);
						iData.put("src_FriendIcon_s", icon);
						iData.put("src_type_i", 0);
						PageManage.toPageUnfinishSelf(PageDataKey.QiyeChat);
						TextView tv = (TextView) view.findViewById(R.id.tv_friends_message_number);
						// Hides the unread badge only on this row's view; the count itself is
						// refreshed on the next rebuild.
						tv.setVisibility(View.GONE);
						
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		

		case R.id.btn_friends_message_back_to_same_people_home:
			PageManage.goBack();
			break;
			
		default:
			break;
		}
	}
	

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}
	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
	}
}
