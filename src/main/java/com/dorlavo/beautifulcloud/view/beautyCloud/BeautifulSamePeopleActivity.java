/*
 * Shows the alliance home page: five navigation icons and a back button, all handled by one
 * onClick on this activity. The message red dot is driven from two places that share the same
 * field. A broadcast receiver, registered in onCreate and removed in onDestroy, turns the dot on
 * whenever a new-message broadcast arrives. onResume recounts unread messages from the local
 * database and sets the dot from that count. Both paths need the red-dot view, so it must be bound
 * in onCreate before the receiver is registered.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;

/**
 * 美人同盟首页: opens the friends' messages, my friends, friends' posts, local activities and
 * friend search; the message icon carries a red dot while a chat has unread messages.
 */
public class BeautifulSamePeopleActivity extends BaseActivity {

	private ImageView iv_beautiful_same_people_message_red_dot;
	/**
	 * Registered in onCreate for the new-message action and unregistered in onDestroy. The two
	 * calls must stay paired, because a receiver left registered leaks once the activity is gone.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_same_people);
		Button btn_back = (Button) findViewById(R.id.btn_beautiful_same_people_back_to_beauty_cloud_home);
		ImageView iv_message = (ImageView) findViewById(R.id.iv_beautiful_same_people_message_icon);
		ImageView iv_my_friends = (ImageView) findViewById(R.id.iv_beautiful_same_people_my_friends_icon);
		ImageView iv_friends_speak = (ImageView) findViewById(R.id.iv_beautiful_same_people_friends_speak_icon);
		ImageView iv_activity = (ImageView) findViewById(R.id.iv_beautiful_same_people_activity_icon);
		ImageView iv_find_friends = (ImageView) findViewById(R.id.iv_beautiful_same_people_find_friends_icon);
		iv_beautiful_same_people_message_red_dot = (ImageView) findViewById(R.id.iv_beautiful_same_people_message_red_dot);
		btn_back.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		iv_my_friends.setOnClickListener(this);
		iv_friends_speak.setOnClickListener(this);
		iv_activity.setOnClickListener(this);
		iv_find_friends.setOnClickListener(this);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// This only ever shows the dot. Hiding it is left to the recount in onResume.
				iv_beautiful_same_people_message_red_dot.setVisibility(View.VISIBLE);
			}
		};
		registerReceiver(receiver, new IntentFilter("com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adds up the "mcount" of every entry in the lists fetched for ifGuwen 0 and 1, skipping a
		// null list. For example, counts 2 and 0 in one list and 3 in the other give 5, so the dot
		// shows; if every count is zero, the dot is hidden.
		int unread = 0;
		for (int ifGuwen = 0; ifGuwen < 2; ifGuwen++) {
			JSONArray msgs = Facade4db.getLiaotianMsgList(0, ifGuwen);
			for (int i = 0; msgs != null && i < msgs.length(); i++) {
				unread += msgs.optJSONObject(i).optInt("mcount");
			}
		}
		iv_beautiful_same_people_message_red_dot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_beautiful_same_people_back_to_beauty_cloud_home:
			PageManage.goBack();
			break;
		case R.id.iv_beautiful_same_people_message_icon:
			PageManage.toPageUnfinishSelf(PageDataKey.MengyouMessage);
			break;
		case R.id.iv_beautiful_same_people_my_friends_icon:
			PageManage.toPageUnfinishSelf(PageDataKey.MyMengyou);
			break;
		case R.id.iv_beautiful_same_people_friends_speak_icon:
			PageManage.toPageUnfinishSelf(PageDataKey.MengyouShuo);
			break;
		case R.id.iv_beautiful_same_people_activity_icon:
			PageManage.toPageUnfinishSelf(PageDataKey.TongmengHuodong);
			break;
		case R.id.iv_beautiful_same_people_find_friends_icon:
			PageManage.toPageUnfinishSelf(PageDataKey.FindMengyou);
			break;
		}
	}
}
