/*
 * Drives the one-to-one chat screen against the stub server, with a second account joined as a
 * Peer wherever a live counterpart is needed. Each test logs in through ChatTestBase.login, opens
 * the chat with chat(id, name) and acts through the real views. It then checks three places: the
 * activity's own rows (rows, texts), the local history from Facade4db.getHistoryTalk, and either
 * the stub server's record for the user or what the peer received. Sending and receiving finish
 * asynchronously, so each check on a result is preceded by a waitFor on a visible or stored sign
 * of it.
 */
package com.dorlavo.beautifulcloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqUpMsg;
import com.dorlavo.beautifulcloud.im.Peer;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** One-to-one chat (BeautyChatActivity) between two accounts on the stub server: texts and smileys, offline messages, resend, delete, copy, history. */
public class ChatTest extends ChatTestBase {

	@Test
	public void textAndSmileyReachTheFriendLiveAndHisAnswerShows() throws Exception {
		// The peer is created before the login and closed by try-with-resources when the test
		// ends, so its session spans both the sent text and the reply.
		try (Peer peer = new Peer("13800011002", "222222", 0)) {
			login("13800011001", "111111");
			// The friend id is the last five digits of that account's phone number, as the
			// getFromuin check of 11001 for 13800011001 bears out below.
			BeautyChatActivity chat = chat("11002", "小雨");
			((EditText) chat.findViewById(R.id.et_content)).setText("你好");
			chat.findViewById(R.id.bianqing_new).performClick();
			// The smiley grid is looked up only after waitFor sees it, since it may not exist
			// right after the click.
			waitFor(() -> chat.findViewById(R.id.gridview1) != null);
			GridView smileys = (GridView) chat.findViewById(R.id.gridview1);
			// Each view is built straight from the adapter for positions 0 and 1, and the first
			// ImageSpan's drawable colour filter of each is compared.
			Spanned first = (Spanned) ((TextView) smileys.getAdapter().getView(0, null, smileys).findViewById(R.id.tv_expression)).getText();
			Spanned second = (Spanned) ((TextView) smileys.getAdapter().getView(1, null, smileys).findViewById(R.id.tv_expression)).getText();
			assertNotEquals(first.getSpans(0, first.length(), ImageSpan.class)[0].getDrawable().getColorFilter(), // each smiley its own colour
					second.getSpans(0, second.length(), ImageSpan.class)[0].getDrawable().getColorFilter());
			// Clicking item 0 appends SmileyParser.mSmileyTexts[0] to the typed text, which is why
			// the expected message is the two joined.
			smileys.performItemClick(null, 0, 0);
			chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // closes the smileys, not the chat
			// Both halves matter: the panel must be GONE and the activity must not be finishing.
			assertEquals(View.GONE, chat.findViewById(R.id.simle_lay).getVisibility());
			assertFalse(chat.isFinishing());
			chat.findViewById(R.id.btn_send).performClick();

			String sent = "你好" + SmileyParser.mSmileyTexts[0];
			// The pushed message must come from 11001, the logged-in account, and carry the typed
			// text plus the smiley in its first part.
			PushMsg push = peer.push();
			assertEquals(11001, push.getFromuin());
			assertEquals(sent, push.getMsg().getMessages(0).getMsg());
			// Step 0 on a row is what these tests wait on as a finished send; the user's
			// "consultations" array on the server is checked in the same wait, since it may appear
			// later.
			waitFor(() -> rows(chat).get(0).getStep() == 0 && StubServer.user(11001).has("consultations"));
			assertEquals(sent, StubServer.user(11001).getJSONArray("consultations").getJSONObject(0).getString("message"));
			// The input box is empty after a send.
			assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());

			// a message with no parts shows nothing; the next one shows
			peer.send(Cmd.CMD_UPMSG, 1, ReqUpMsg.newBuilder().setTouin(11001).setMsg(Msg.newBuilder()).build());
			// The empty message is dealt with through peer.next before the real text goes out, so
			// the two reach the chat in that order.
			peer.next(Cmd.CMD_UPMSG);
			peer.text(11001, "收到");
			waitFor(() -> texts(chat).contains("收到"));
			// Exactly two rows: the empty message added none.
			assertEquals(List.of(sent, "收到"), texts(chat));
			// The second row is marked as incoming.
			assertTrue(rows(chat).get(1).isComeMsg());
		}
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		login("13800011001", "111111");
		BeautyChatActivity chat = chat("11002", "小雨");
		// An empty box is refused before anything is stored: the toast shows, no row is added and
		// the history for 11002 stays empty.
		send(chat, "");
		assertEquals("请输入消息", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(chat).isEmpty());
		assertTrue(Facade4db.getHistoryTalk("11002", 0).isEmpty());
	}

	@Test
	public void messagesSentWhileLoggedOutArriveAtNextLogin() throws Exception {
		// The peer sends and closes before 11001 logs in, so both texts wait on the server.
		try (Peer peer = new Peer("13800011003", "333333", 0)) {
			peer.text(11001, "在吗");
			peer.text(11001, "明天见");
		}
		login("13800011001", "111111");
		// The history is filled after login completes, so the chat is opened only once both texts
		// are stored; its rows then come from history in send order.
		waitFor(() -> Facade4db.getHistoryTalk("11003", 0).size() == 2);
		BeautyChatActivity chat = chat("11003", "小雪");
		assertEquals(List.of("在吗", "明天见"), texts(chat));
		assertTrue(rows(chat).get(0).isComeMsg());
	}

	@Test
	public void failedSendShowsResendMarkAndTappingItSendsAgain() throws Exception {
		try (Peer peer = new Peer("13800011002", "222222", 0)) {
			login("13800011001", "111111");
			BeautyChatActivity chat = chat("11002", "小雨");
			// The active network is saved, then cleared, so the next send fails.
			ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
			send(chat, "断网了");
			// A timestamp of -1 on the row is what the test takes as a failed send.
			waitFor(() -> rows(chat).get(0).getTimestamp() == -1);
			View mark = row(chat, 0).findViewById(R.id.send_result_error);
			assertEquals(View.VISIBLE, mark.getVisibility());

			// The network is restored before the mark is tapped, so the resend can go through.
			shadowOf(cm).setActiveNetworkInfo(network);
			mark.performClick();
			AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("重发该消息?", shadowOf(ask).getMessage());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work the dialog's button posted before the peer is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("断网了", peer.push().getMsg().getMessages(0).getMsg());
			waitFor(() -> rows(chat).get(0).getStep() == 0);
			// Once the resent row reaches step 0, its error mark is hidden again.
			assertEquals(View.GONE, row(chat, 0).findViewById(R.id.send_result_error).getVisibility());
		}
	}

	@Test
	public void longPressDeletesOrCopiesAMessage() throws Exception {
		login("13800011001", "111111");
		BeautyChatActivity chat = chat("11002", "小雨");
		send(chat, "第一条");
		send(chat, "第二条");
		waitFor(() -> rows(chat).get(1).getStep() == 0);

		row(chat, 1).findViewById(R.id.content_lay1).performLongClick();
		// Dialog item 1 copies the row's text to the clipboard.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第二条", clipboard.getText().toString());

		row(chat, 0).findViewById(R.id.content_lay1).performLongClick();
		// Dialog item 0 deletes the row, both from the list and from local history, and a newly
		// opened chat shows only the kept message.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(List.of("第二条"), texts(chat));
		assertEquals(1, Facade4db.getHistoryTalk("11002", 0).size());
		assertEquals(List.of("第二条"), texts(chat("11002", "小雨")));

		send(chat, "第三条"); // its id is none of the kept message's
		// After the deletion one row is left, so the new message sits at index 1.
		waitFor(() -> rows(chat).get(1).getStep() == 0);
		JSONArray sent = StubServer.user(11001).getJSONArray("consultations");
		assertEquals("第三条", sent.getJSONObject(sent.length() - 1).getString("message"));
	}

	@Test
	public void pullingDownLoadsOlderHistory() throws Exception {
		login("13800011001", "111111");
		BeautyChatActivity first = chat("11002", "小雨");
		// 25 messages are sent and the wait is on the 25th row, index 24.
		for (int i = 1; i <= 25; i++) send(first, "消息" + i);
		waitFor(() -> rows(first).get(24).getStep() == 0);
		// The first chat is finished so the second one loads fresh from local history.
		first.finish();

		BeautyChatActivity chat = chat("11002", "小雨");
		// The chat opens with the newest 20 rows, so the first shown is 消息6 (25 - 20 + 1 = 6).
		assertEquals(20, rows(chat).size());
		assertEquals("消息6", texts(chat).get(0));
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Idling the main looper for 100 ms runs pending posted work before the list is scrolled.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// A large negative offset scrolls the list to its very top, where a pull-down can start.
		list.scrollListBy(-100000);
		long t = SystemClock.uptimeMillis();
		// A drag from y = 10 to y = 600 over 200 ms is sent as down, move and up; after it the
		// five older rows are loaded, making 25 with 消息1 first.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
		assertEquals(25, rows(chat).size());
		assertEquals("消息1", texts(chat).get(0));
	}
}
