/*
 * Shows the user's adviser contact list and opens a chat with the tapped contact. requestData
 * sends a MyAdviser request. onSucceed takes the a array from the reply, builds the list adapter
 * from it together with the locally stored chat messages, and saves the array to the local friend
 * table under key 1. Stored messages are reloaded on resume and on each new-message broadcast, and
 * pushed into the adapter once it exists. The right title button opens the new-adviser search page
 * and the left one goes back.
 */
package com.dorlavo.beautifulcloud.view.constructor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoAdressActivity extends TitleActivity {
	/**
	 * Null until the first MyAdviser reply arrives, so message refreshes before then only update
	 * italkjsonArray.
	 */
	private ConstructorListAdapter iadAdapter;
	private ListView iListView;
	/**
	 * Contact rows from the last MyAdviser reply. Item clicks index into it, and the positions
	 * match because the adapter is built from this same array.
	 */
	private JSONArray getArray;
	/**
	 * Chat messages read from the local database with arguments 0 and 1. They are handed to the
	 * adapter at creation and again on every refresh.
	 */
	private JSONArray italkjsonArray;
	private BroadcastReceiver receiver;



	@Override
	public void init() {
		setContentView(R.layout.activity_adress);
		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_content.setText(getResources()
				.getString(R.string.tv_my_cont));
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setImageResource(R.drawable.shopsearch);
		title_right_btn.setOnClickListener(this);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);

		iListView = (ListView) findViewById(R.id.talk_list);

		// Reloads messages on each new-message broadcast. If the contact reply has not arrived
		// yet, the fresh array is kept and used when onSucceed builds the adapter.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				italkjsonArray = Facade4db.getLiaotianMsgList(0,1);
				if (iadAdapter != null) {
					iadAdapter.messageList = italkjsonArray;
					iadAdapter.notifyDataSetChanged();
				}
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

		iListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Copies the contact's name, id and icon from keys d, b and c into the chat page's
				// shared data before navigating, under the same src_ keys DoConstructorActivity
				// uses.
				JSONObject obj = getArray.optJSONObject(position);
				MyBean iData = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
				iData.putString("src_FriendName_s", obj.optString("d"));
				iData.putString("src_FriendId_s", obj.optString("b"));
				iData.putString("src_FriendIcon_s", obj.optString("c"));

				PageManage.toPage(PageDataKey.BeautyCloudChat);
			}
		});

	}

	@Override
	public void requestData() {
		BaseLog.print("requestData 56");
		RequestEntity iRequestEntity = new RequestEntity("MyAdviser", this);
		MyBean params = iRequestEntity.getRequestParam();
		// The request carries the current user id and token under parameter keys a and z.
		params.putString("a", LocalBusiness.getUserId());
		params.putString("z", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(iRequestEntity, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every return to the screen so messages stored while another page was
		// showing are picked up. Before the adapter exists, only the field is updated.
		italkjsonArray = Facade4db.getLiaotianMsgList(0,1);
		if (iadAdapter != null) {
			iadAdapter.messageList = italkjsonArray;
			iadAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in init so broadcasts stop reaching this activity
		// once it is destroyed.
		unregisterReceiver(receiver);
	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_right_btn:
				MyBean iData = DataManage
						.LookupPageData(PageDataKey.FindNewGuwen);
				// Opens the adviser search page with type 2 and the new-adviser title, keeping
				// this activity on the back stack.
				iData.putInt("type", 2);
				iData.putString("title_name", getResources()
						.getString(R.string.tv_new_cont));
				PageManage
						.toPageUnfinishSelf(PageDataKey.FindNewGuwen);
				break;
			case R.id.title_left_btn:
				PageManage.goBack();
				break;
			default:
				break;
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
							  String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		BaseLog.print("onErrorResult 56" + errorInfo);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
						  JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		BaseLog.print("onSucceed 56" + businessType + "::" + response);
		// Only the MyAdviser reply is handled; any other business type goes to the superclass
		// alone.
		if (businessType.equals("MyAdviser")) {

			// optJSONArray yields null if the reply has no array under a. Each reply replaces the
			// adapter rather than updating it. The same array is then written to the local friend
			// table with key 1, the key DoConstructorActivity reads names and icons with.
			getArray = response.optJSONArray("a");
			iadAdapter = new ConstructorListAdapter(this, getArray,
					italkjsonArray);
			iListView.setAdapter(iadAdapter);
			Facade4db.writeFriendList(getArray, 1);
		}

	}
}
