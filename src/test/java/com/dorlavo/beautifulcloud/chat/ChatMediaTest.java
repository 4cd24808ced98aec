/*
 * Tests pictures and voice in the one-to-one chat against a second IM client, a Peer signed in
 * through the stub server. A picture picked from the stubbed gallery or taken with the camera is
 * uploaded and pushed to the peer. Holding the talk button records an AMR file and sends it, and a
 * voice the peer sends back is downloaded and played on a tap. Before each test the phone gets
 * mounted storage, the Gallery provider under the media-store authority and 3000 ms media; after
 * each test the static player is dropped. photo and speak write the files the camera and
 * microphone would leave, and get fetches an uploaded url so its bytes can be compared.
 */
package com.dorlavo.beautifulcloud.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.community.PostsTest;
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.MsgType;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqUpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RichMsg;
import com.dorlavo.beautifulcloud.im.Peer;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.Record;
import com.dorlavo.beautifulcloud.view.beautyCloud.RecordPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Pictures and voice in the one-to-one chat: uploaded, sent, shown, opened and played. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest extends ChatTestBase {

	/** A phone with a memory card, a media store and a player. */
	@Before
	public void phone() {
		// Mounted external storage lets the app read and write the picture and voice files kept
		// under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// the media files this phone plays last three seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The phone's media store: the gallery's pictures, and the files the camera app is handed. */
	public static class Gallery extends PostsTest.Gallery {
		/**
		 * The map is static, so an entry a test puts stays for the rest of the run; call uses its
		 * size to number new uris.
		 */
		static final Map<Uri, String> pictures = new HashMap<Uri, String>();

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The cursor has the single DATA column holding the file path; an unknown uri gets a
			// cursor with zero rows.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			if (pictures.containsKey(uri)) c.addRow(new Object[] {pictures.get(uri)});
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Hands out the next numbered uri: with an empty map it is …/media/1, and after the
			// gallery test put one entry it is …/media/2.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (pictures.size() + 1)));
			return out;
		}
	}

	@After
	public void noPlayer() {
		// The player is static, so clearing it makes the next waitFor on RecordPlayer.mediaPlayer
		// wait for a new player, not an earlier test's.
		RecordPlayer.mediaPlayer = null;
	}

	/** A photo of the given size and colour saved as PNG at path. */
	private static void photo(String path, int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(color);
		// mkdirs creates missing folders such as DCIM; PNG is lossless, so the colour read back is
		// exact.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole response body, used to compare an uploaded file with what was sent.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The picture message the friend receives: its "img" and "thumb" urls. */
	private static JSONObject picture(PushMsg push) throws Exception {
		// Only the first rich message is read, and its type must be Msg_Pic before its text is
		// parsed as JSON.
		RichMsg m = push.getMsg().getMessages(0);
		assertEquals(MsgType.Msg_Pic, m.getType());
		return new JSONObject(m.getMsg());
	}

	@Test
	public void pictureFromTheGalleryIsSentShownAndOpensBig() throws Exception {
		// try-with-resources closes the peer's connection even when an assertion fails.
		try (Peer peer = new Peer("13800011002", "222222", 0)) {
			login("13800011001", "111111");
			BeautyChatActivity chat = chat("11002", "小雨");
			String path = Environment.getExternalStorageDirectory() + "/DCIM/flower.png";
			photo(path, 200, 150, Color.RED);
			// The camera button shows the picker bar; zhaopian then asks for ACTION_PICK with a
			// result.
			chat.findViewById(R.id.camera).performClick();
			assertEquals(View.VISIBLE, chat.findViewById(R.id.camer_postion_lay).getVisibility());
			chat.findViewById(R.id.zhaopian).performClick();
			IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			Uri picked = Uri.parse("content://media/external/images/media/7");
			Gallery.pictures.put(picked, path);
			// The returned uri is the one mapped to the saved file, so the app's media-store query
			// finds the picture's path through Gallery.
			shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

			JSONObject sent = picture(peer.push());
			byte[] img = get(sent.getString("img"));
			Bitmap stored = BitmapFactory.decodeByteArray(img, 0, img.length);
			// Reading the uploaded image back, pixel (100, 75) is the centre of the 200x150 photo
			// and must be red.
			assertEquals(Color.RED, stored.getPixel(100, 75));
			// The row is added and updated by replies arriving on the app's threads, so it is
			// polled until it settles.
			waitFor(() -> rows(chat).size() == 1 && rows(chat).get(0).getStep() == 0);
			ChatEntity row = rows(chat).get(0);
			assertTrue(row.isImag());
			assertEquals(sent.getString("img"), row.getBigImagUrl());
			assertEquals(sent.getString("thumb"), row.getThumbImgUrl());

			// Tapping the picture opens the big-image page, with the big url as its only image
			// handed over through DataManage page data.
			row(chat, 0).findViewById(R.id.sendImag).performClick();
			Intent big = shadowOf(chat).getNextStartedActivity();
			assertEquals(PageDataKey.bigImage, big.getComponent().getClassName());
			assertEquals(List.of(sent.getString("img")), DataManage.LookupPageData(PageDataKey.bigImage).get("images"));
		}
	}

	@Test
	public void photoFromTheCameraIsSent() throws Exception {
		try (Peer peer = new Peer("13800011002", "222222", 0)) {
			login("13800011001", "111111");
			BeautyChatActivity chat = chat("11002", "小雨");
			chat.findViewById(R.id.camera).performClick();
			chat.findViewById(R.id.paishe).performClick();
			IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
			// The photo is written at the path the app chose before it started the camera, since
			// the result carries no data and the app reads that file.
			photo(PhotoUtil.getCurrentPhotoPath(), 160, 120, Color.BLUE);
			shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);

			JSONObject sent = picture(peer.push());
			waitFor(() -> rows(chat).size() == 1 && rows(chat).get(0).getStep() == 0);
			assertEquals(sent.getString("img"), rows(chat).get(0).getBigImagUrl());
		}
	}

	/** Presses the hold-to-talk button at y, or moves or lifts the finger there. */
	private static void touch(View talk, int action, float y) {
		// Down time and event time are both now; x is fixed at 10, and only y changes, to tell
		// holding from sliding up.
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	/** What the microphone records while the button is held: an AMR file of n bytes. */
	private static byte[] speak(int n) throws Exception {
		byte[] amr = new byte[n];
		// A 6-byte "#!AMR\n" header then zeros; ISO-8859-1 gives one byte per character. It is
		// written to Record.currentRecordFile, which is read here, so speak is called only after
		// the finger goes down.
		System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, amr, 0, 6);
		Files.write(new File(Record.currentRecordFile).toPath(), amr);
		return amr;
	}

	@Test
	public void heldVoiceIsSentAndTheReceiverDownloadsAndPlaysIt() throws Exception {
		try (Peer peer = new Peer("13800011002", "222222", 0)) {
			login("13800011001", "111111");
			BeautyChatActivity chat = chat("11002", "小雨");
			chat.findViewById(R.id.voice).performClick();
			View talk = chat.findViewById(R.id.voice_bt);
			assertEquals(View.VISIBLE, talk.getVisibility());
			touch(talk, MotionEvent.ACTION_DOWN, 800);
			byte[] said = speak(4000);
			touch(talk, MotionEvent.ACTION_UP, 800);

			PushMsg push = peer.push();
			RichMsg voice = push.getMsg().getMessages(0);
			assertEquals(MsgType.Msg_Audio, voice.getType());
			JSONObject sent = new JSONObject(voice.getMsg());
			// The reported length of 3 agrees with the 3000 ms that every played file gets in
			// phone().
			assertEquals(3, sent.getInt("time"));
			// The uploaded voice must be byte-for-byte the 4000 bytes written.
			assertArrayEquals(said, get(sent.getString("Voice")));
			waitFor(() -> rows(chat).size() == 1 && rows(chat).get(0).getStep() == 0);

			// the friend sends the voice back: it shows unheard, and a tap downloads and plays it
			peer.send(Cmd.CMD_UPMSG, 1, ReqUpMsg.newBuilder().setTouin(11001).setMsg(Msg.newBuilder().addMessages(voice)).build());
			// The voice the friend sends back becomes the second row, marked unheard and labelled
			// with its 3 s length.
			waitFor(() -> rows(chat).size() == 2);
			View row = row(chat, 1);
			assertEquals(View.VISIBLE, row.findViewById(R.id.is_look).getVisibility());
			assertEquals("3\"", ((TextView) row.findViewById(R.id.send_result_success)).getText().toString());
			row.findViewById(R.id.content_lay1).performClick();
			// The player appears only after the download, so the test polls for it before checking
			// that it plays.
			waitFor(() -> RecordPlayer.mediaPlayer != null);
			assertTrue(RecordPlayer.mediaPlayer.isPlaying());
			ChatEntity heard = rows(chat).get(1);
			// The downloaded file holds exactly what was sent, and isExistPath maps the voice url
			// to that file.
			assertArrayEquals(said, Files.readAllBytes(new File(heard.getVoiceFilePath()).toPath()));
			assertEquals(View.GONE, row(chat, 1).findViewById(R.id.is_look).getVisibility());
			assertEquals(heard.getVoiceFilePath(), AndroidUtils.isExistPath(heard.getUrl()));
		}
	}

	@Test
	public void tooShortOrSlidUpVoiceIsNotSent() throws Exception {
		// No peer is needed here, since nothing should be sent.
		login("13800011001", "111111");
		BeautyChatActivity chat = chat("11002", "小雨");
		chat.findViewById(R.id.voice).performClick();
		View talk = chat.findViewById(R.id.voice_bt);
		touch(talk, MotionEvent.ACTION_DOWN, 800);
		// A 500-byte recording is refused with the warning icon shown, while the 4000-byte one in
		// the previous test was sent.
		speak(500);
		touch(talk, MotionEvent.ACTION_UP, 800);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.record_tip).getVisibility());
		assertEquals(R.drawable.tongyong_icon_yuyin_yichang, shadowOf(((ImageView) chat.findViewById(R.id.record_tip)).getDrawable()).getCreatedFromResId());

		touch(talk, MotionEvent.ACTION_DOWN, 800);
		// The file name is read before sliding, because the cancelled recording's file is what
		// must be deleted.
		String file = Record.currentRecordFile;
		speak(4000);
		// Moving from y 800 up to 700 before lifting cancels the recording: the file is deleted
		// and no row appears.
		touch(talk, MotionEvent.ACTION_MOVE, 700);
		touch(talk, MotionEvent.ACTION_UP, 700);
		assertFalse(new File(file).exists());
		assertTrue(rows(chat).isEmpty());
	}
}
