/*
 * Shows the group chat entry and a list of colleagues with their unread counts, all read from the
 * local database. refresh() rebuilds the employees array and the static allUnReadCount. It runs on
 * every onResume and on each new-message broadcast; the receiver is registered in onCreate and
 * unregistered in onDestroy. EmployeeAdapter and onItemClick both index employees, so a row
 * position maps to the same colleague. Opening a chat fills the QiyeChat page data before the page
 * switch, while the group chat receives the whole friend list.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 沟通工具: the salon's group chat and one row per colleague from the employee list that the
 * enterprise home page stores ("EmployeesList": "b" id, "c" icon, "d" name), each with its
 * unread count; a row opens the chat with that colleague.
 */
public class ChatUtilActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 同事消息未读总数, the mark on the enterprise home page's communicate tool */
	public static int allUnReadCount = 0;

	private ListView lv_chat_util;
	/**
	 * refresh() replaces this array rather than clearing it; it starts empty, so the adapter has
	 * zero rows before the first refresh.
	 */
	private JSONArray employees = new JSONArray();
	private EmployeeAdapter adapter = new EmployeeAdapter();
	private ListImgPool listImgPool = new ListImgPool();
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_util);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.tv_chat_util);
		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView tv_group_chat = (TextView) findViewById(R.id.tv_group_chat);
		tv_group_chat.setText(R.string.tv_chat_group);
		tv_group_chat.setOnClickListener(this);
		lv_chat_util = (ListView) findViewById(R.id.lv_chat_util);
		lv_chat_util.setAdapter(adapter);
		lv_chat_util.setOnItemClickListener(this);
		// Runs refresh on the main thread for each broadcast with the new-message action, so the
		// counts update while this page is shown.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		};
		registerReceiver(receiver, new IntentFilter("com.dorlavo.beautifulcloud.im.qiyeyunreceive.NEW_MESSAGE"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	/** Reads the colleagues (without the user) and the unread total again from the local DB. */
	private void refresh() {
		employees = new JSONArray();
		// Friend list 2 is the source both for these rows and for the group chat.
		JSONArray all = Facade4db.searchFriendList(2);
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject employee = all.optJSONObject(i);
			// Skips the user's own entry by comparing "b" with the business user id; entries that
			// are not JSON objects are dropped too.
			if (employee != null && !employee.optString("b").equals(LocalBusiness.getBusinessUserId())) {
				employees.put(employee);
			}
		}
		// Reset before summing, so repeated refreshes do not pile up; for example, conversations
		// with mcount 2 and 3 give 5.
		allUnReadCount = 0;
		JSONArray msgs = Facade4db.getLiaotianMsgList(1, 1);
		for (int i = 0; msgs != null && i < msgs.length(); i++) {
			allUnReadCount += msgs.optJSONObject(i).optInt("mcount");
		}
		// A single notify after both loops redraws the list with the new array and the new counts.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.tv_group_chat:
			DataManage.LookupPageData(PageDataKey.GroupChat).putJSONArray("srcEmployees_ja",
					Facade4db.searchFriendList(2));
			PageManage.toPageUnfinishSelf(PageDataKey.GroupChat);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject employee = employees.optJSONObject(position);
		MyBean iData = DataManage.LookupPageData(PageDataKey.QiyeChat);
		// The id, name and icon come from keys "b", "d" and "c" of the tapped colleague.
		iData.put("src_FriendId_s", employee.optString("b"));
		iData.put("src_FriendName_s", employee.optString("d"));
		iData.put("src_FriendIcon_s", employee.optString("c"));
		iData.put("src_type_i", 0);
		PageManage.toPageUnfinishSelf(PageDataKey.QiyeChat);
	}

	class EmployeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return employees.length();
		}

		@Override
		public Object getItem(int position) {
			return employees.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chat_util, null);
			}
			ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_friends_message_number = (TextView) convertView.findViewById(R.id.tv_friends_message_number);
			JSONObject employee = employees.optJSONObject(position);
			listImgPool.loadImage4Src(employee.optString("c"), iv_image, position);
			tv_name.setText(employee.optString("d"));
			// The unread count is read from the database for each row as it is drawn; 0 hides the
			// badge and 3 shows "3".
			int count = Facade4db.getNewChatMsgCount(employee.optString("b"), 1);
			tv_friends_message_number.setText(String.valueOf(count));
			tv_friends_message_number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
