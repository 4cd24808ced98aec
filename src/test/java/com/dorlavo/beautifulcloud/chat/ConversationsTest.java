/*
 * Checks the conversation lists built from locally stored chat history. Each test logs in, has
 * another account send texts as a Peer, and waits until Facade4db holds them before opening a list
 * screen. Rows are read through text(), which builds a row view from the adapter and reads one
 * TextView. Opening a row is followed with startNext, and the chat is checked by its title, its
 * texts or the static BeautyChatActivity.friendId.
 */
package com.dorlavo.beautifulcloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Peer;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessageActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoAdressActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoConstructorActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Conversation lists: friends' messages (FriendsMessageActivity), my consultants (DoAdressActivity, DoConstructorActivity). */
public class ConversationsTest extends ChatTestBase {

	/** The text of view id in the list's row at position (the list's own header counted). */
	private static String text(ListView list, int position, int id) {
		// A fresh row view is built for each call, so it reflects the adapter's current data.
		View row = list.getAdapter().getView(position, null, list);
		TextView t = (TextView) row.findViewById(id);
		// A view that is not VISIBLE reads as "", so a hidden unread count compares equal to an
		// empty one.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static void messages(String phone, String password, String... texts) throws Exception {
		// Each text is sent to 11001; the peer closes after the loop.
		try (Peer peer = new Peer(phone, password, 0)) {
			for (String t : texts) peer.text(11001, t);
		}
	}

	@Test
	public void friendsMessagesListConversationsAndLeavingAChatClearsItsCount() throws Exception {
		login("13800011001", "111111");
		messages("13800011004", "444444", "你好", "在忙吗");
		// The list page is opened only after both texts are in local history.
		waitFor(() -> Facade4db.getHistoryTalk("11004", 0).size() == 2);
		ActivityController<FriendsMessageActivity> page = Robolectric.buildActivity(FriendsMessageActivity.class).setup();
		ListView list = (ListView) page.get().findViewById(R.id.friends_message_list);
		int name = R.id.tv_beautiful_same_people_friends_message_user_name, count = R.id.tv_friends_message_number;
		// The name is waited on, as the rows may be filled after setup; the count of 2 matches the
		// two texts, and the content shows the latest one.
		waitFor(() -> "小风".equals(text(list, 1, name)));
		assertEquals("2", text(list, 1, count));
		assertEquals("在忙吗", text(list, 1, R.id.tv_beautiful_same_people_friends_message_content));

		messages("13800011004", "444444", "回个话");
		// A third text arriving while the page is open raises the count to 3 and becomes the shown
		// content without reopening the page.
		waitFor(() -> "3".equals(text(list, 1, count)));
		assertEquals("回个话", text(list, 1, R.id.tv_beautiful_same_people_friends_message_content));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		BeautyChatActivity chat = (BeautyChatActivity) startNext(page.get());
		assertEquals("小风对话中...", ((TextView) chat.findViewById(R.id.chat_name)).getText().toString());
		assertEquals(List.of("你好", "在忙吗", "回个话"), texts(chat));
		chat.findViewById(R.id.back).performClick();
		// Pausing and resuming makes the page refresh, after which the count for the opened chat
		// no longer shows.
		page.pause().resume();
		assertEquals("", text(list, 1, count));
	}

	@Test
	public void longPressDeletesAConversation() throws Exception {
		login("13800011001", "111111");
		messages("13800011003", "333333", "早");
		waitFor(() -> Facade4db.getHistoryTalk("11003", 0).size() == 1);
		FriendsMessageActivity page = Robolectric.buildActivity(FriendsMessageActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.friends_message_list);
		assertEquals("小雪", text(list, 1, R.id.tv_beautiful_same_people_friends_message_user_name));
		// The long-click listener is called directly, with a null view, for position 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the deletion the dialog's button posted.
		shadowOf(Looper.getMainLooper()).idle();
		// The wrapped adapter, header excluded, has no rows left, and the stored conversation list
		// is empty too.
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(0, Facade4db.getLiaotianMsgList(0, 0).length());
	}

	@Test
	public void myConsultantsListTheirUnreadChatsAndOpenThem() throws Exception {
		login("13800011001", "111111");
		messages("13800011010", "101010", "欢迎咨询");
		waitFor(() -> Facade4db.getHistoryTalk("11010", 0).size() == 1);

		DoAdressActivity advisers = Robolectric.buildActivity(DoAdressActivity.class).setup().get();
		ListView list = (ListView) advisers.findViewById(R.id.talk_list);
		// DoAdressActivity sets its adapter only later, so the rows are read after the wait; this
		// list has no header, so the first row is position 0.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("赵顾问", text(list, 0, R.id.tv_name));
		assertEquals("护肤顾问", text(list, 0, R.id.tv_postion));
		// An unread count of 1 matches the one text from 11010.
		assertEquals("1", text(list, 0, R.id.tv_num));
		assertEquals("欢迎咨询", text(list, 0, R.id.tv_mess));
		list.performItemClick(null, 0, 0);
		Activity chat = startNext(advisers);
		assertEquals("赵顾问对话中...", ((TextView) chat.findViewById(R.id.chat_name)).getText().toString());

		// DoConstructorActivity lists the same adviser with the same unread count.
		DoConstructorActivity chats = Robolectric.buildActivity(DoConstructorActivity.class).setup().get();
		ListView talks = (ListView) chats.findViewById(R.id.talk_list);
		assertEquals("赵顾问", text(talks, 0, R.id.tv_name));
		assertEquals("1", text(talks, 0, R.id.tv_num));
		talks.performItemClick(null, 0, 0);
		assertTrue(startNext(chats) instanceof BeautyChatActivity);
		// The chat opened from that list is for 11010.
		assertEquals("11010", BeautyChatActivity.friendId);
	}
}
