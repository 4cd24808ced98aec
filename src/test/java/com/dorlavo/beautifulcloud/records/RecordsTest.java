package com.dorlavo.beautifulcloud.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulClockActivtiy;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulCoudHome;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulGiftActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyDiaryActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyTrackActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ExplainDetailAndAdviceActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SkinAgeProgressActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;

import stubserver.StubServer;

/** The 美丽云 tab and its personal records: diary, track, reminders, care projects, rewards. */
public class RecordsTest extends AppTestBase {

	/** The seed user with a diary (stubs/server/seed-records.json), as a login leaves it. */
	static void signIn(int id) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocalBusiness.setUserId(String.valueOf(id), app);
		LocalBusiness.setUserToken(StubServer.user(id).getString("token"), app);
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	@Test
	public void homeRowsOpenTheirScreensAndAskForLogin() throws Exception {
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
		Util.editIsFirstUse(false, RuntimeEnvironment.getApplication());
		DoDeskActivity.tag = 5;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BeautifulCoudHome home = (BeautifulCoudHome) main.getLocalActivityManager().getCurrentActivity();
		assertTrue(visibleTexts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("美丽日记", "美容时钟", "会员卡")));
		((View) home.findViewById(R.id.iv_diary).getParent()).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(startNext(home) instanceof UserLoginActivity);
		((View) home.findViewById(R.id.iv_gift).getParent()).performClick();
		assertTrue(startNext(home) instanceof BeautifulGiftActivity);
		signIn(12000);
		((View) home.findViewById(R.id.iv_clock).getParent()).performClick();
		assertTrue(startNext(home) instanceof BeautifulClockActivtiy);
		assertEquals(View.GONE, home.findViewById(R.id.iv_friend_msg_hint).getVisibility());
	}

	@Test
	public void diaryDayOpensItsSkinAgeEntryWhichSavesNotesOpensAdviceAndIsDeleted() throws Exception {
		signIn(12000);
		BeautyDiaryActivity diary = open(BeautyDiaryActivity.class);
		waitFor(() -> diary.findViewById(R.id.tv_name) != null && "日记小美".equals(text(diary, R.id.tv_name)));
		assertEquals("31", text(diary, R.id.tv_skin_age));
		diary.showSelectDiary(2026, 10, 2); // the calendar's tap on 2 November
		ListView entries = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.lv_check);
		assertEquals(2, entries.getAdapter().getCount());
		diary.showSelectDiary(2026, 11, 5);
		entries = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.lv_check);
		entries.performItemClick(null, 0, 0);
		SkinAgeProgressActivity entry = (SkinAgeProgressActivity) startNext(diary);
		waitFor(() -> entry.findViewById(R.id.tv_skin_age) != null && "32".equals(text(entry, R.id.tv_skin_age)));

		entry.findViewById(R.id.btn_write).performClick();
		Dialog write = ShadowDialog.getLatestDialog();
		assertEquals("早睡", ((EditText) write.findViewById(R.id.ed_suixinji)).getText().toString());
		((EditText) write.findViewById(R.id.ed_suixinji)).setText("早睡早起");
		write.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "保存成功！".equals(toast()));
		assertEquals("早睡早起", diaryEntry(3).getJSONObject("r").getString("k"));

		entry.findViewById(R.id.layout_maokong).performClick();
		ExplainDetailAndAdviceActivity advice = (ExplainDetailAndAdviceActivity) startNext(entry);
		waitFor(() -> visibleTexts(advice.getWindow().getDecorView()).contains("深层清洁毛孔"));

		entry.findViewById(R.id.btn_delete).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "删除成功！".equals(toast()));
		assertTrue(startNext(entry) instanceof BeautyDiaryActivity);
		assertEquals(null, diaryEntry(3));
	}

	@Test
	public void trackShowsTheHistoryAndADateRangeNarrowsASection() throws Exception {
		signIn(12000);
		BeautyTrackActivity track = open(BeautyTrackActivity.class);
		waitFor(() -> "日记小美".equals(text(track, R.id.tv_user_name)));
		ListView ages = (ListView) track.findViewById(R.id.lv_skin_age);
		assertEquals(3, ages.getAdapter().getCount());
		assertEquals(1, ((ListView) track.findViewById(R.id.lv_skin_color)).getAdapter().getCount());
		track.findViewById(R.id.btn_skin_time_reset).performClick();
		AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) range.getWindow().findViewById(R.id.btn_start_time)).setText("2026-12-1");
		((TextView) range.getWindow().findViewById(R.id.btn_end_time)).setText("2026-12-31");
		range.getWindow().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> ages.getAdapter().getCount() == 2);
	}

	/** The user's diary entry with this id as the server keeps it, or null. */
	static JSONObject diaryEntry(int id) throws Exception {
		JSONArray diary = StubServer.user(12000).getJSONArray("diary");
		for (int i = 0; i < diary.length(); i++) {
			if (diary.getJSONObject(i).getInt("id") == id) {
				return diary.getJSONObject(i);
			}
		}
		return null;
	}
}
