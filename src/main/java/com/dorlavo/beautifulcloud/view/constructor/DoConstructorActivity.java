/*
 * Lists the user's chat conversations and opens a chat when one is tapped. Each onResume reloads
 * the stored friend list with key 1 and calls PackagingData. That method reads stored messages,
 * wraps each in a FriendsMessageEntity, fills its name and icon from the friend whose id matches
 * the message's chat partner, and installs a fresh adapter over the rebuilt list. A new-message
 * broadcast reruns PackagingData with the friend list from the last resume. When there are no
 * messages, an empty-state text replaces the list. Title and row buttons go back, open the adviser
 * search page, or open the address list.
 */
package com.dorlavo.beautifulcloud.view.constructor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage.FriendsMessageEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DoConstructorActivity extends TitleActivity {
	private TalkConstructorListAdapter iadAdapter;
	private ListView iListView;
	private RelativeLayout address, findnewconst;
	
	/**
	 * Shared by the adapter and the item click handler. It is cleared and refilled in place, so a
	 * clicked position refers to the entry built in the latest pass.
	 */
	private ArrayList<FriendsMessageEntity> iArrayList = new ArrayList<FriendsMessageEntity>();
	public JSONArray italkjsonArray;
	/**
	 * Stored friend rows looked up with key 1, the key DoAdressActivity writes with. They are
	 * reloaded only on resume, not on broadcasts.
	 */
	private JSONArray iguwenJsonArray;
	private TextView messageTV;
	BroadcastReceiver receiver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		iguwenJsonArray = Facade4db.searchFriendList(1);
		PackagingData();

	}
	/**
	 * Relies on init having assigned messageTV and iListView. It rebuilds the whole list and
	 * adapter on every call rather than updating single entries.
	 */
	private void PackagingData(){
		iArrayList.clear();
		italkjsonArray = Facade4db.getLiaotianMsgList(0,1);
		if (italkjsonArray == null  || italkjsonArray.length() == 0) {
			messageTV.setVisibility(View.VISIBLE);
			iListView.setVisibility(View.GONE);
		}

		if (italkjsonArray != null) {
			for (int i = 0; i < italkjsonArray.length(); i++) {
				JSONObject obj= italkjsonArray.optJSONObject(i);
				System.out.println("italkjsonArray"+italkjsonArray.toString());
		
				// optString returns an empty string when mchattoid is missing, so the equals call
				// below is never made on null.
				String chattoid = obj.optString("mchattoid");
				FriendsMessageEntity talkMessEntity = new FriendsMessageEntity();
				talkMessEntity.setItem(obj);
				
				// A missing mcount reads as 0, so only a positive count, for example 3, shows the
				// unread tag.
				if (obj.optInt("mcount") > 0) {
					talkMessEntity.setShowTag(true);
				}else{
					talkMessEntity.setShowTag(false);
				}

				// Scans every friend for each message. If several share the id, the last match
				// sets the icon and name; with no match, this loop leaves them unset.
				if (iguwenJsonArray != null) {
					for (int j= 0; j < iguwenJsonArray.length(); j++) {
						JSONObject guwen= iguwenJsonArray.optJSONObject(j);
						String guwenid = guwen.optString("b");
						System.out.println("equal   chattoid"+chattoid+"-------"+guwenid);
						if (chattoid.equals(guwenid)) {
							talkMessEntity.setIcon(guwen.optString("c"));
							talkMessEntity.setName(guwen.optString("d"));
						}
					}
				}
				iArrayList.add(talkMessEntity);
			}
		}
		
		iadAdapter = new TalkConstructorListAdapter(DoConstructorActivity.this, iArrayList);
		iListView.setAdapter(iadAdapter);
		// Runs last so the final visibility matches the rebuilt data, including switching the list
		// back on when messages appear.
		setMessageView();

	}


	/**
	 * Shows the empty-state text when the message array is null or has length zero, and the list
	 * otherwise.
	 */
	private void setMessageView(){
		if (italkjsonArray == null || italkjsonArray.length() == 0) {
			messageTV.setVisibility(View.VISIBLE);
			iListView.setVisibility(View.GONE);
		}else{
			messageTV.setVisibility(View.GONE);
			iListView.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void init() {
		setContentView(R.layout.activity_constructor);
		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_content.setText(getResources()
				.getString(R.string.tv_my_cont));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		
		findnewconst = (RelativeLayout) findViewById(R.id.findnewconst);
		address = (RelativeLayout) findViewById(R.id.address);
		iListView = (ListView) findViewById(R.id.talk_list);
		messageTV = (TextView) findViewById(R.id.tv_message);
		// Rebuilds the list on each new-message broadcast for as long as the activity exists;
		// unregistered in onDestroy.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.e("MessageActivity", "MessageFreshUI");
				PackagingData();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE");
		registerReceiver(receiver, intentFilter);
		
	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		
		address.setOnClickListener(this);
		findnewconst.setOnClickListener(this);
		iListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyBean iData = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
				// The name and icon come from the friend-matching step, while the chat id comes
				// straight from the stored message's mchattoid field.
				JSONObject iJsonOBject = iArrayList.get(position).getItem();
				String icon = iArrayList.get(position).icon;
				String name = iArrayList.get(position).name;
				iData.putString("src_FriendName_s", name);
				iData.putString("src_FriendId_s", iJsonOBject.optString("mchattoid"));
				iData.putString("src_FriendIcon_s",icon);
				
				PageManage.toPage(PageDataKey.BeautyCloudChat);
			}
		});
		
	}

	@Override
	public void requestData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.findnewconst:{
			BaseLog.print("findnewconst");
			MyBean iData = DataManage.LookupPageData(PageDataKey.FindNewGuwen);
			// Same page data as the search button in DoAdressActivity: type 2 and the new-adviser
			// title.
			iData.putInt("type", 2);
			iData.putString("title_name", getResources()
					.getString(R.string.tv_new_cont));
			PageManage.toPageUnfinishSelf(PageDataKey.FindNewGuwen);
			}
			break;
		case R.id.address:{
			BaseLog.print("address");
			// Opens the address page without finishing this one, so returning triggers onResume
			// here and reloads the list.
			PageManage.toPageUnfinishSelf(PageDataKey.Adress);
			}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips unregistering when init never created the receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}
}
