/*
 * Binds eight rows to eight page keys by index. onClick opens the page for a row's key, or shows
 * the login dialog when the user is not logged in and the key is not BeautyGift. showHints sums
 * unread chat messages from the local database and toggles the friend and adviser hints. It runs
 * on each resume and on each NEW_MESSAGE broadcast received while the receiver is registered.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;

/**
 * 美丽云并行主页 (PageDataKey.beautifulMain), the 美丽云 tab: each row opens the screen its name
 * says; all but the gifts need a login. The friend and adviser rows show a hint while their
 * chats have unread messages.
 */
public class BeautifulCoudHome extends BaseActivity {

	private static final int[] ROWS = { R.id.iv_project, R.id.iv_adviser, R.id.iv_friend, R.id.iv_diary,
			R.id.iv_clock, R.id.iv_gift, R.id.iv_score, R.id.iv_member_card };
	private static final String[] PAGES = { PageDataKey.MyHuliXiangmu, PageDataKey.MyGuwen,
			PageDataKey.BeautyTongmeng, PageDataKey.BeautyDiary, PageDataKey.BeautyClock, PageDataKey.BeautyGift,
			PageDataKey.BeautyScore, PageDataKey.BeautyMemberCard };

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_cloud);
		for (int i = 0; i < ROWS.length; i++) {
			// The tag and listener go on the icon's parent, so the whole row takes the tap; ROWS
			// and PAGES must stay aligned.
			View row = (View) findViewById(ROWS[i]).getParent();
			row.setTag(PAGES[i]);
			row.setOnClickListener(this);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showHints();
			}
		};
		// The receiver is registered in onCreate and removed in onDestroy, so hints also update
		// while this page is paused.
		registerReceiver(receiver, new IntentFilter("com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		showHints();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/** Friends' chats are list 0 of the consumer chats, the advisers' list 1. */
	private void showHints() {
		boolean login = LocalBusiness.isLogin(this);
		findViewById(R.id.iv_friend_msg_hint).setVisibility(login && unread(0) > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.iv_adviser_msg_hint).setVisibility(login && unread(1) > 0 ? View.VISIBLE : View.GONE);
	}

	private static int unread(int ifGuwen) {
		int unread = 0;
		JSONArray msgs = Facade4db.getLiaotianMsgList(0, ifGuwen);
		for (int i = 0; msgs != null && i < msgs.length(); i++) {
			// Sums "mcount" over every chat in the list; for example, chats with 2 and 3 unread
			// give 5.
			unread += msgs.optJSONObject(i).optInt("mcount");
		}
		return unread;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String page = (String) v.getTag();
		// Clicks on views with no page tag are ignored here.
		if (page == null) {
			return;
		}
		if (page.equals(PageDataKey.BeautyGift) || LocalBusiness.isLogin(this)) {
			PageManage.toPageUnfinishSelf(page);
		} else {
			LocalBusiness.getInstance().showLoginDialog(this);
		}
	}
}
