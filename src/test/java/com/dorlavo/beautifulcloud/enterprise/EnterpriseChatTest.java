/*
 * Exercises staff one-to-one chat, the salon's group chat and members' messages. The app is logged
 * in through EnterpriseTestBase. A Peer, a second IM client, sends protobuf requests and records
 * the bodies it receives by command. Helpers read the chat's rows from its adapter, type and send
 * text, and inject a camera photo or a recorded voice. Others decode what the peer was pushed.
 * Each step waits on both ends, the peer's received bodies and the chat's last ChatEntity, and
 * often on the history stored through Facade4db.
 */
package com.dorlavo.beautifulcloud.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import cn.com.dorlavo.anaf.manage.DataManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.MsgType;
import com.dorlavo.beautifulcloud.im.Donsonim.PushGrpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqUpGrpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqUpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RichMsg;
import com.dorlavo.beautifulcloud.im.Peer;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage.FriendsMessageEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.Record;
import com.dorlavo.beautifulcloud.view.qiyeyun.GroupChatActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MessageListActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.QiyeChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Staff chat, the salon's group chat and the members' messages, with another phone at the other end. */
public class EnterpriseChatTest extends EnterpriseTestBase {

	/**
	 * Builds a message with a single rich part; voice() and texts() read only part 0.
	 */
	static Msg msg(MsgType type, String text) {
		return Msg.newBuilder().addMessages(RichMsg.newBuilder().setType(type).setMsg(text)).build();
	}

	/** The rows the chat screen shows. */
	static List<ChatEntity> rows(Activity chat) {
		// Only ChatEntity items are kept, so other kinds of adapter items are skipped.
		ListAdapter a = ((ListView) chat.findViewById(R.id.listview)).getAdapter();
		List<ChatEntity> out = new java.util.ArrayList<ChatEntity>();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof ChatEntity) out.add((ChatEntity) a.getItem(i));
		return out;
	}

	/** The last row as the list draws it. */
	static View row(ListView lv) {
		// ListView's count includes headers and footers, so count minus footers minus one is the
		// last row's position. It is built fresh with no convertView.
		return lv.getAdapter().getView(lv.getCount() - lv.getFooterViewsCount() - 1, null, lv);
	}

	static ChatEntity last(Activity chat) {
		List<ChatEntity> rows = rows(chat);
		// Throws if the chat has no rows; callers use it inside waitFor conditions.
		return rows.get(rows.size() - 1);
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The camera returns a photo (Robolectric has no media store to take it): it goes up to PicUpload, then over IM. */
	static void photo(Activity chat) throws Exception {
		// A 200×200 red JPEG is written to the cache dir as the camera's output.
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// onActivityResult is called with request code 2 and no data intent, so the file is
		// reached only through PhotoUtil.currentPath, set just before.
		ReflectionHelpers.setStaticField(PhotoUtil.class, "currentPath", file.getPath());
		ReflectionHelpers.callInstanceMethod(chat, "onActivityResult", ClassParameter.from(int.class, 2),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
	}

	/** Holds the talk button while the microphone records 3 s of speech, then lets go. */
	static void speak(Activity chat) throws Exception {
		View talk = chat.findViewById(R.id.voice_bt);
		// ACTION_DOWN starts the recording, and only after it is Record.currentRecordFile known,
		// so the file is filled in between the two touches.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		byte[] amr = new byte[2048];
		// The file becomes 2048 bytes that begin with the AMR header, and Robolectric's media
		// player is told it lasts 3000 ms.
		System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
		Files.write(new File(Record.currentRecordFile).toPath(), amr);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Record.currentRecordFile), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Releasing 3000 ms after the press; the tests then expect a voice time of 3.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	/** The voice's JSON in a message, or an empty one. */
	static JSONObject voice(Msg m) throws Exception {
		// Non-audio messages give an empty object, so a lookup of "time" or "Voice" on it throws.
		return m.getMessages(0).getType() == MsgType.Msg_Audio ? new JSONObject(m.getMessages(0).getMsg()) : new JSONObject();
	}

	/** The texts this peer has been sent, one to one. */
	static List<String> texts(Peer peer) throws Exception {
		List<String> out = new java.util.ArrayList<String>();
		// Parses each one-to-one push the peer received and keeps the text of part 0; for a
		// picture that text is its JSON.
		for (byte[] b : peer.bodies(Cmd.CMD_PUSHMSG)) out.add(PushMsg.parseFrom(b).getMsg().getMessages(0).getMsg());
		return out;
	}

	/** Opens the chat with a colleague from the communicate tool's list. */
	Activity colleague(Activity home, String name) throws Exception {
		Activity tool = open(home, R.id.rl_enterprise_cloud_communicate_tool);
		ListView lv = list(tool, R.id.lv_chat_util);
		// Clicks every row whose "d" equals the name, with no break, then follows the activity the
		// tool started.
		for (int i = 0; i < lv.getCount(); i++)
			if (((JSONObject) lv.getAdapter().getItem(i)).getString("d").equals(name)) lv.performItemClick(lv.getChildAt(i), i, 0);
		return startNext(tool);
	}

	@Test
	public void staffChatTextPictureAndVoice() throws Exception {
		// The peer is closed by try-with-resources when the test ends.
		try (Peer liu = new Peer("qiye_guwen2", "123456", 3)) {
			Activity chat = colleague(login("qiye_guwen"), "刘顾问");
			assertTrue(chat instanceof QiyeChatActivity);
			// History is counted before sending; the sent text plus three received messages should
			// add 4.
			int stored = Facade4db.getHistoryTalk("21003", 1).size();
			send(chat, "下午开会");
			waitFor(() -> texts(liu).contains("下午开会") && last(chat).getStep() == 0);
			// The push names the sender as 21002, the uin the peer addresses in its replies.
			assertEquals(PushMsg.parseFrom(liu.bodies(Cmd.CMD_PUSHMSG).get(0)).getFromuin(), 21002);

			// Replies come as text, then a picture JSON with "img" and "thumb", then an audio JSON
			// with "time" and "Voice". Each should show as the chat's last row.
			liu.send(Cmd.CMD_UPMSG, 2, ReqUpMsg.newBuilder().setTouin(21002).setMsg(msg(MsgType.Msg_Text, "好的")).build());
			waitFor(() -> "好的".equals(last(chat).getContent()) && last(chat).isComeMsg());
			String pic = new JSONObject().put("img", "http://127.0.0.1/img/a.png").put("thumb", "http://127.0.0.1/img/a.png").toString();
			liu.send(Cmd.CMD_UPMSG, 3, ReqUpMsg.newBuilder().setTouin(21002).setMsg(msg(MsgType.Msg_Pic, pic)).build());
			waitFor(() -> last(chat).isImag() && last(chat).getBigImagUrl().endsWith("a.png"));
			liu.send(Cmd.CMD_UPMSG, 4, ReqUpMsg.newBuilder().setTouin(21002).setMsg(msg(MsgType.Msg_Audio, "{\"time\":3,\"Voice\":\"http://127.0.0.1/upload/v.amr\"}")).build());
			waitFor(() -> last(chat).isVoice() && last(chat).getVoiceTime() == 3);
			waitFor(() -> Facade4db.getHistoryTalk("21003", 1).size() == stored + 4);

			photo(chat);
			// The second push is the photo; its "img" points under /upload/, so the file went up
			// to the server before the message was sent.
			waitFor(() -> texts(liu).size() == 2 && new JSONObject(texts(liu).get(1)).getString("img").contains("/upload/"));
			speak(chat);
			// The third push is the voice, whose time of 3 comes from the 3000 ms clip.
			waitFor(() -> texts(liu).size() == 3 && voice(PushMsg.parseFrom(liu.bodies(Cmd.CMD_PUSHMSG).get(2)).getMsg()).getInt("time") == 3);
		}
	}

	@Test
	public void failedTextIsResentDeletedAndCopied() throws Exception {
		try (Peer liu = new Peer("qiye_guwen2", "123456", 3)) {
			Activity chat = colleague(login("qiye_guwen"), "刘顾问");
			ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo online = cm.getActiveNetworkInfo();
			// With no active network the send fails and the row is marked with timestamp -1. The
			// network is restored before the resend.
			shadowOf(cm).setActiveNetworkInfo(null);
			send(chat, "断网时发的");
			waitFor(() -> last(chat).getTimestamp() == -1);
			shadowOf(cm).setActiveNetworkInfo(online);
			ListView lv = (ListView) chat.findViewById(R.id.listview);
			// The failed row shows its error marker, and clicking it asks whether to resend.
			View error = row(lv).findViewById(R.id.send_result_error);
			assertEquals(View.VISIBLE, error.getVisibility());
			error.performClick();
			AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("重发该消息?", shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> texts(liu).contains("断网时发的") && last(chat).getStep() == 0);

			int before = rows(chat).size();
			// A long press opens a list dialog: item 1 copies the text to the clipboard, item 0
			// deletes the message.
			row(lv).findViewById(R.id.content_lay1).performLongClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals("断网时发的", clip.getText().toString());
			row(lv).findViewById(R.id.content_lay1).performLongClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// Idling the main looper runs the delete's queued work before the counts are checked.
			shadowOf(Looper.getMainLooper()).idle();
			// The row leaves both the screen and the stored history.
			assertEquals(before - 1, rows(chat).size());
			assertEquals(before - 1, Facade4db.getHistoryTalk("21003", 1).size());
			assertTrue(rows(chat).isEmpty() || !"断网时发的".equals(last(chat).getContent()));
		}
	}

	@Test
	public void groupChatLiveAndAfterLogin() throws Exception {
		try (Peer liu = new Peer("qiye_guwen2", "123456", 3)) {
			Activity home = login("qiye_guwen");
			Activity tool = open(home, R.id.rl_enterprise_cloud_communicate_tool);
			Activity group = open(tool, R.id.tv_group_chat);
			assertTrue(group instanceof GroupChatActivity);
			send(group, "大家好");
			waitFor(() -> !liu.bodies(Cmd.CMD_PUSHGRPMSG).isEmpty() && last(group).getStep() == 0);
			PushGrpMsg got = PushGrpMsg.parseFrom(liu.bodies(Cmd.CMD_PUSHGRPMSG).get(0));
			// The push carries group 31001 and the text as part 0.
			assertEquals(31001, got.getGrpid());
			assertEquals("大家好", got.getMsg().getMessages(0).getMsg());

			photo(group);
			// The photo and voice arrive as the second and third group pushes.
			waitFor(() -> liu.bodies(Cmd.CMD_PUSHGRPMSG).size() == 2 && PushGrpMsg.parseFrom(liu.bodies(Cmd.CMD_PUSHGRPMSG).get(1))
					.getMsg().getMessages(0).getType() == MsgType.Msg_Pic);
			speak(group);
			waitFor(() -> liu.bodies(Cmd.CMD_PUSHGRPMSG).size() == 3
					&& voice(PushGrpMsg.parseFrom(liu.bodies(Cmd.CMD_PUSHGRPMSG).get(2)).getMsg()).getString("Voice").endsWith(".amr"));
			liu.send(Cmd.CMD_UPGRPMSG, 2, ReqUpGrpMsg.newBuilder().setGrpid(31001).setMsg(msg(MsgType.Msg_Text, "收到")).build());
			// A group message from the peer shows as an incoming row.
			waitFor(() -> "收到".equals(last(group).getContent()) && last(group).isComeMsg());
			// a colleague's message reaches the server but not yet the adviser's phone, and he sends two: his own never come back
			liu.send(Cmd.CMD_UPGRPMSG, 5, ReqUpGrpMsg.newBuilder().setGrpid(31001).setMsg(msg(MsgType.Msg_Text, "别迟到")).build());
			while (liu.bodies(Cmd.CMD_UPGRPMSG).size() < 2) Thread.sleep(20);
			send(group, "好的");
			send(group, "再见");
			while (liu.bodies(Cmd.CMD_PUSHGRPMSG).size() < 5) Thread.sleep(20);
			// The peer gets five group pushes in all: the three earlier ones, then the two texts
			// just sent. The peer's message that arrived in between must still end up in the
			// group's history.
			waitFor(() -> last(group).getStep() == 0 && Facade4db.getHistoryTalk("31001", 2).stream().anyMatch(e -> "别迟到".equals(e.getContent())));

			// while the adviser is away, two more; the next login fetches them through the group check
			home.findViewById(R.id.btn_change_account).performClick();
			// Sent while the adviser is logged out, so the app can get them only on the next
			// login.
			liu.send(Cmd.CMD_UPGRPMSG, 3, ReqUpGrpMsg.newBuilder().setGrpid(31001).setMsg(msg(MsgType.Msg_Text, "明天休息")).build());
			liu.send(Cmd.CMD_UPGRPMSG, 4, ReqUpGrpMsg.newBuilder().setGrpid(31001).setMsg(msg(MsgType.Msg_Text, "记得打卡")).build());
			// Counts every group message the peer has sent in this test, four in all.
			waitFor(() -> liu.bodies(Cmd.CMD_UPGRPMSG).size() == 4);
			login("qiye_guwen");
			waitFor(() -> {
				// After login the history holds at least four messages and ends with the last one
				// the peer sent.
				List<ChatEntity> h = Facade4db.getHistoryTalk("31001", 2);
				return h.size() >= 4 && "记得打卡".equals(h.get(h.size() - 1).getContent());
			});
			// The adviser's own two texts appear once each, not again through the login fetch.
			assertEquals(2, Facade4db.getHistoryTalk("31001", 2).stream().filter(e -> "好的".equals(e.getContent()) || "再见".equals(e.getContent())).count());
		}
	}

	@Test
	public void memberMessagesNamedFromServerOpenTheChat() throws Exception {
		// A member's phone at the other end; it is closed when the test ends.
		try (Peer zhou = new Peer("13821000001", "123456", 0)) {
			Activity home = login("qiye_guwen");
			zhou.send(Cmd.CMD_UPMSG, 2, ReqUpMsg.newBuilder().setTouin(21002).setMsg(msg(MsgType.Msg_Text, "想约周六")).build());
			// A message from a member lights the home's new-message icon.
			waitFor(() -> home.findViewById(R.id.new_msg_icon).getVisibility() == View.VISIBLE);
			Activity messages = open(home, R.id.member_message);
			assertTrue(messages instanceof MessageListActivity);
			ListView lv = list(messages, R.id.friends_message_list);
			// The row's name comes from the server's member data, since the message carries only
			// text.
			waitFor(() -> "周会员".equals(((FriendsMessageEntity) lv.getAdapter().getItem(0)).getName()));
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			Activity chat = startNext(messages);
			assertTrue(chat instanceof QiyeChatActivity);
			// Opening the row passes the member's id 21101 to the chat through page data.
			assertEquals("21101", DataManage.LookupPageData(PageDataKey.QiyeChat).getString("src_FriendId_s"));
			assertEquals("想约周六", last(chat).getContent());
		}
	}
}
