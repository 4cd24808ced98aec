/*
 * Robolectric tests for the 美丽云 home and the personal-record screens, mostly signed in as seeded
 * stub-server users, checking both what the screens show and what the server's in-memory data
 * became. The static helpers are shared. signIn stores id and token, and open builds an activity
 * through resume. tap finds the first view with a label and clicks it or its list row, and all
 * walks a view tree. rows and row read a list's own adapter past any header wrapper, and
 * salonSeed, nursing, warn, byId and diaryEntry read the server's JSON. Loads are asynchronous, so
 * tests poll with waitFor, while toast and click idle the main looper first so posted work has
 * run.
 */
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
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import cn.com.dorlavo.anaf.manage.DataManage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulClockActivtiy;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulCoudHome;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulDisCouponActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulGiftActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulIntegralActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulMemberCardActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulRecordActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulSamePeopleActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyDiaryActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyTrackActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ExplainDetailAndAdviceActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.MyHuliProjectActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.MyProjectDetailActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SettingRemindActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SettingRemindActivityOfNurse;
import com.dorlavo.beautifulcloud.view.beautyCloud.SkinAgeProgressActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SkinColorProgressActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoFindNewProjectActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoGuewenListActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjcerTextActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjectDetilActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjectGradeActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoServiceProjectIntroduceActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;
import com.dorlavo.beautifulcloud.view.beauty_house.CourseDetailActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoConstructorActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.mapmode.DoMapModeActivity;
import com.dorlavo.beautifulcloud.view.more.ProductContrastActivity;
import com.dorlavo.beautifulcloud.view.more.ProductDetailActivity;
import com.dorlavo.beautifulcloud.view.more.SettingActivity;
import com.dorlavo.beautifulcloud.view.shop.beauty.DoBeautyWayActivity;
import com.dorlavo.beautifulcloud.view.skinTest.ProjectDetailActivity;

import stubserver.StubServer;

/** The 美丽云 tab and its personal records: diary, track, reminders, care projects, rewards. */
public class RecordsTest extends AppTestBase {

	/** The seed user with a diary (stubs/server/seed-records.json), as a login leaves it. */
	static void signIn(int id) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocalBusiness.setUserId(String.valueOf(id), app);
		// The token comes from the stub user's own record, so it is the one the server holds; a
		// user without a token throws JSONException.
		LocalBusiness.setUserToken(StubServer.user(id).getString("token"), app);
	}

	static String toast() {
		// Idling first runs any toast a finished request posted. String.valueOf turns a missing
		// toast into "null", so equality checks fail instead of throwing.
		shadowOf(Looper.getMainLooper()).idle();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The text of the page's view, or "" while the page has not built it. */
	static String text(Activity page, int id) {
		TextView v = page.findViewById(id);
		// The generic findViewById result is cast to TextView, so the id must belong to a TextView
		// or one of its subclasses.
		return v == null ? "" : v.getText().toString();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets whatever the button's handler posted run before the test looks on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup takes the activity through create, start, postCreate, resume and visible.
	 */
	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	@Test
	public void homeRowsOpenTheirScreensAndAskForLogin() throws Exception {
		// Starts logged out, so the diary row must ask for login first.
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
		Util.editIsFirstUse(false, RuntimeEnvironment.getApplication());
		// The desk tab is chosen through this static before MainActivity is built; with it, the
		// main screen's current child is the home.
		DoDeskActivity.tag = 5;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home runs as a child of MainActivity's LocalActivityManager, so it is taken from
		// there rather than built alone.
		BeautifulCoudHome home = (BeautifulCoudHome) main.getLocalActivityManager().getCurrentActivity();
		assertTrue(visibleTexts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("美丽日记", "美容时钟", "会员卡")));
		((View) home.findViewById(R.id.iv_diary).getParent()).performClick();
		// Without a user the diary row shows a dialog, and its positive button leads to the login
		// screen.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(startNext(home) instanceof UserLoginActivity);
		((View) home.findViewById(R.id.iv_gift).getParent()).performClick();
		// The gifts row opens without login.
		assertTrue(startNext(home) instanceof BeautifulGiftActivity);
		signIn(12000);
		// rows and pages are parallel arrays: the parent of rows[i] must open exactly pages[i],
		// compared by class equality, so both must keep the same length and order.
		int[] rows = {R.id.iv_project, R.id.iv_adviser, R.id.iv_friend, R.id.iv_diary, R.id.iv_clock, R.id.iv_score, R.id.iv_member_card};
		Class<?>[] pages = {MyHuliProjectActivity.class, DoConstructorActivity.class, BeautifulSamePeopleActivity.class,
				BeautyDiaryActivity.class, BeautifulClockActivtiy.class, BeautifulIntegralActivity.class, BeautifulMemberCardActivity.class};
		for (int i = 0; i < rows.length; i++) {
			((View) home.findViewById(rows[i]).getParent()).performClick();
			assertEquals(pages[i], startNext(home).getClass());
		}
		// The adviser hint starts hidden while there is no unread message.
		assertEquals(View.GONE, home.findViewById(R.id.iv_adviser_msg_hint).getVisibility());
		// Friend 20001 is stored locally, then a message from it, before the new-message broadcast
		// makes the home refresh its hints.
		Facade4db.writeFriendList(new JSONArray().put(new JSONObject().put("b", "20001")), 1);
		Facade4db.updateChatMsg(new JSONObject().put("fromId", "20001").put("msg", "你好").put("time", "2026-12-16 10:00"), 0);
		home.sendBroadcast(new Intent("com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE"));
		// Idling delivers the broadcast to the home's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_adviser_msg_hint).getVisibility());
		// Only the adviser hint lights up; the friend hint stays hidden for this friend.
		assertEquals(View.GONE, home.findViewById(R.id.iv_friend_msg_hint).getVisibility());
	}

	@Test
	public void diaryDayOpensItsSkinAgeEntryWhichSavesNotesOpensAdviceAndIsDeleted() throws Exception {
		signIn(12000);
		BeautyDiaryActivity diary = open(BeautyDiaryActivity.class);
		waitFor(() -> diary.findViewById(R.id.tv_name) != null && "日记小美".equals(text(diary, R.id.tv_name)));
		assertEquals("31", text(diary, R.id.tv_skin_age));
		diary.showSelectDiary(2026, 10, 2); // the calendar's tap on 2 November
		// The day's entries are listed in the latest dialog's window, two for this day.
		ListView entries = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.lv_check);
		assertEquals(2, entries.getAdapter().getCount());
		// The second entry opens a skin colour record, whose value is awaited as its data arrives.
		entries.performItemClick(null, 1, 0);
		SkinColorProgressActivity colour = (SkinColorProgressActivity) startNext(diary);
		waitFor(() -> colour.findViewById(R.id.tv_fusezhi) != null && "C7".equals(text(colour, R.id.tv_fusezhi)));
		ListView projects = (ListView) colour.findViewById(R.id.lv_project_huli);
		// Its first care project opens the project detail.
		projects.performItemClick(null, 0, 0);
		ProjectDetailActivity project = (ProjectDetailActivity) startNext(colour);
		waitFor(() -> "美白嫩肤".equals(text(project, R.id.tv_project_title)));
		diary.showSelectDiary(2026, 11, 5);
		entries = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.lv_check);
		// On another day the first entry is a skin age record.
		entries.performItemClick(null, 0, 0);
		SkinAgeProgressActivity entry = (SkinAgeProgressActivity) startNext(diary);
		waitFor(() -> entry.findViewById(R.id.tv_skin_age) != null && "32".equals(text(entry, R.id.tv_skin_age)));

		entry.findViewById(R.id.btn_write).performClick();
		Dialog write = ShadowDialog.getLatestDialog();
		// The write dialog starts with the entry's saved note.
		assertEquals("早睡", ((EditText) write.findViewById(R.id.ed_suixinji)).getText().toString());
		((EditText) write.findViewById(R.id.ed_suixinji)).setText("早睡早起");
		write.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "保存成功！".equals(toast()));
		// The server's entry 3 holds the edited note after saving.
		assertEquals("早睡早起", diaryEntry(3).getJSONObject("r").getString("k"));

		entry.findViewById(R.id.layout_maokong).performClick();
		ExplainDetailAndAdviceActivity advice = (ExplainDetailAndAdviceActivity) startNext(entry);
		waitFor(() -> visibleTexts(advice.getWindow().getDecorView()).contains("深层补水"));

		entry.findViewById(R.id.btn_delete).performClick();
		// Deleting asks for confirmation, and the positive button sends it.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "删除成功！".equals(toast()));
		// After deleting, the entry closes back to the diary, and the server no longer has entry
		// 3.
		assertTrue(startNext(entry) instanceof BeautyDiaryActivity);
		assertEquals(null, diaryEntry(3));
	}

	@Test
	public void trackShowsTheHistoryAndADateRangeNarrowsASection() throws Exception {
		signIn(12000);
		BeautyTrackActivity track = open(BeautyTrackActivity.class);
		waitFor(() -> "日记小美".equals(text(track, R.id.tv_user_name)));
		ListView ages = (ListView) track.findViewById(R.id.lv_skin_age);
		// Unfiltered, the skin age history has at least two records and the skin colour history
		// one.
		assertTrue(ages.getAdapter().getCount() >= 2);
		assertEquals(1, ((ListView) track.findViewById(R.id.lv_skin_color)).getAdapter().getCount());
		track.findViewById(R.id.btn_skin_time_reset).performClick();
		// The range dialog's date fields are set as text rather than through pickers, and OK
		// reloads the list for that range.
		AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) range.getWindow().findViewById(R.id.btn_start_time)).setText("2026-11-1");
		((TextView) range.getWindow().findViewById(R.id.btn_end_time)).setText("2026-11-30");
		range.getWindow().findViewById(R.id.btn_ok).performClick();
		// Only one skin age record falls in the range.
		waitFor(() -> ages.getAdapter().getCount() == 1);

		track.findViewById(R.id.layout_falingwen).performClick(); // the smile lines' levels
		// Lookups go through the section so that its own range button is found, not the page's
		// first view with that id.
		View section = track.findViewById(R.id.layout_falingwen_detail);
		ListView levels = (ListView) section.findViewById(R.id.lv_skin_status);
		assertTrue(levels.getAdapter().getCount() >= 2);
		section.findViewById(R.id.btn_skin_time_reset).performClick();
		range = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) range.getWindow().findViewById(R.id.btn_start_time)).setText("2026-11-1");
		((TextView) range.getWindow().findViewById(R.id.btn_end_time)).setText("2026-11-30");
		range.getWindow().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> levels.getAdapter().getCount() == 1);
		// The one remaining level row reads Ⅰ级.
		assertTrue(row(levels, 0).contains("Ⅰ级"));
	}

	@Test
	public void careProjectsChangeTheBookingAndTheReminder() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class); // the seeded user's own login (README)
		((EditText) login.findViewById(R.id.et_user_name)).setText("13800012001");
		((EditText) login.findViewById(R.id.et_user_passward)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login is finished once the screen closes and the stored user id is 12001, the user
		// nursing() reads.
		waitFor(() -> login.isFinishing() && "12001".equals(LocalBusiness.getUserId()));
		MyHuliProjectActivity projects = open(MyHuliProjectActivity.class);
		waitFor(() -> visibleTexts(projects.getWindow().getDecorView()).contains("美白嫩肤"));
		tap(projects, "深层补水");
		MyProjectDetailActivity detail = (MyProjectDetailActivity) startNext(projects);
		waitFor(() -> "2026年12月20日 15:00".equals(text(detail, R.id.tv_yuyue_time)));
		detail.findViewById(R.id.btn_yuyue_change).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // the date
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // the time
		waitFor(() -> "修改预约时间成功".equals(toast()));
		// Both pickers were accepted unchanged, and the new booking must start with today's ISO
		// date (yyyy-MM-dd), so they open on the current date.
		String today = LocalDate.now().toString();
		assertTrue(nursing(101).getString("booking").startsWith(today));

		// The second reminder link on the projects page belongs to project 102, the one checked
		// below.
		all(projects.getWindow().getDecorView(), R.id.tv_tixing).get(1).performClick();
		SettingRemindActivityOfNurse remind = (SettingRemindActivityOfNurse) startNext(projects);
		waitFor(() -> "美白嫩肤".equals(text(remind, R.id.tv_setting_item_name)));
		// The switch turns the reminder on, and the repeat dialog's item 3 is stored as repeat 3.
		remind.findViewById(R.id.btn_setting_remind_switch).performClick();
		remind.findViewById(R.id.rl_repeat_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		((TextView) remind.findViewById(R.id.btn_user_select_time1)).setText("8:30");
		remind.findViewById(R.id.btn_submit_my_setting_remind).performClick();
		waitFor(() -> remind.isFinishing());
		// The typed "8:30" is stored zero-padded, as "08:30" after today's date.
		assertEquals(today + " 08:30", nursing(102).getString("remind"));
		assertEquals(3, nursing(102).getInt("repeat"));
		assertEquals(0, nursing(102).getInt("remindOff"));

		// Reopened, the reminder shows its time row and saved time, so the first submit was
		// stored.
		all(projects.getWindow().getDecorView(), R.id.tv_tixing).get(1).performClick();
		SettingRemindActivityOfNurse off = (SettingRemindActivityOfNurse) startNext(projects);
		waitFor(() -> off.findViewById(R.id.rl_setting_time).getVisibility() == View.VISIBLE
				&& "8:30".equals(text(off, R.id.btn_user_select_time1)));
		// Switching off and submitting sets remindOff to 1.
		off.findViewById(R.id.btn_setting_remind_switch).performClick();
		off.findViewById(R.id.btn_submit_my_setting_remind).performClick();
		waitFor(() -> off.isFinishing());
		assertEquals(1, nursing(102).getInt("remindOff"));
	}

	@Test
	public void clockReminderIsSetAndListedWithItsNewTimeAndRepeat() throws Exception {
		signIn(12001);
		// The controller is kept so the clock can later be paused and resumed.
		ActivityController<BeautifulClockActivtiy> controller = Robolectric.buildActivity(BeautifulClockActivtiy.class).setup();
		BeautifulClockActivtiy clock = controller.get();
		waitFor(() -> visibleTexts(clock.getWindow().getDecorView()).contains("2026/12/20 21:00"));
		tap(clock, "敷面膜");
		SettingRemindActivity setting = (SettingRemindActivity) startNext(clock);
		// The setting screen shows the reminder's date in yyyy-MM-dd form, while the clock list
		// shows it with slashes.
		assertEquals("2026-12-20", text(setting, R.id.btn_user_select_date1));
		((TextView) setting.findViewById(R.id.btn_user_select_date1)).setText("2027-01-05");
		setting.findViewById(R.id.rl_repeat_way).performClick();
		// The chosen repeat label is read back rather than written out, so the later check holds
		// whatever item 4 says.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		String repeat = text(setting, R.id.tv_show_repeat_way);
		setting.findViewById(R.id.btn_submit_my_setting_remind).performClick();
		waitFor(() -> setting.isFinishing());
		// Pausing and resuming the clock makes it reload, after which its list shows the new date
		// with unpadded month and day.
		controller.pause().resume();
		waitFor(() -> visibleTexts(clock.getWindow().getDecorView()).contains("2027/1/5 21:00"));
		tap(clock, "敷面膜");
		SettingRemindActivity again = (SettingRemindActivity) startNext(clock);
		assertEquals("2027-01-05", text(again, R.id.btn_user_select_date1));
		assertEquals(repeat, text(again, R.id.tv_show_repeat_way));
	}

	@Test
	public void careRecordsPageByTen() throws Exception {
		signIn(12001);
		BeautifulRecordActivity records = open(BeautifulRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_content);
		waitFor(() -> rows(list) == 10);
		assertEquals("首次记录时间：2026-10-01", text(records, R.id.tv_first_record_time));
		assertTrue(visibleTexts(records.getWindow().getDecorView()).contains("2026-12-16 15:00"));
		((View) records.findViewById(R.id.more_tipsTextView).getParent()).performClick();
		// Records page by ten; the more link adds the remaining two for 12.
		waitFor(() -> rows(list) == 12);
	}

	@Test
	public void rewardsShowPointsCardsAndACouponIsClaimedOnce() throws Exception {
		signIn(12002);
		BeautifulIntegralActivity points = open(BeautifulIntegralActivity.class);
		// The points text ends with the user's balance of 300 once loaded.
		waitFor(() -> text(points, R.id.tv_user_integral).endsWith("300"));
		tap(points, "购买");
		assertEquals("兑换", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		BeautifulMemberCardActivity cards = open(BeautifulMemberCardActivity.class);
		ListView cardList = (ListView) cards.findViewById(R.id.lv_context);
		// The adapter is null until the cards load, so it is checked before its count.
		waitFor(() -> cardList.getAdapter() != null && cardList.getAdapter().getCount() == 1);
		tap(cards, "单店卡");
		// After tapping its only card, the list holds none.
		waitFor(() -> cardList.getAdapter().getCount() == 0);

		// City 1 selects the Beijing gifts, among them the coupon used below.
		Util.editCityId(RuntimeEnvironment.getApplication(), "1");
		BeautifulGiftActivity gifts = open(BeautifulGiftActivity.class);
		waitFor(() -> visibleTexts(gifts.getWindow().getDecorView()).contains("北京新店体验券"));
		tap(gifts, "北京新店体验券");
		BeautifulDisCouponActivity coupon = (BeautifulDisCouponActivity) startNext(gifts);
		waitFor(() -> "北京新店首次体验可用".equals(text(coupon, R.id.tx_context)));
		coupon.findViewById(R.id.title_right_txt).performClick();
		waitFor(() -> "领取成功".equals(toast()));
		// A second claim of the same coupon is refused.
		coupon.findViewById(R.id.title_right_txt).performClick();
		waitFor(() -> "您已领取过该优惠券".equals(toast()));
		SettingActivity mine = open(SettingActivity.class);
		settle(); // its reminders: the gift page has shown the newest coupon on offer, so no dot
		assertEquals(View.GONE, mine.findViewById(R.id.imagred3).getVisibility());
	}

	@Test
	public void makeupDiaryOpensItsGoodsCommentsSwapAndTutorialAndIsDeleted() throws Exception {
		signIn(12000);
		BeautyDiaryActivity diary = open(BeautyDiaryActivity.class);
		waitFor(() -> diary.findViewById(R.id.tv_name) != null && "日记小美".equals(text(diary, R.id.tv_name)));
		// This day's first entry is a makeup diary.
		diary.showSelectDiary(2026, 11, 6);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.lv_check)).performItemClick(null, 0, 0);
		DoBeautyWayActivity makeup = (DoBeautyWayActivity) startNext(diary);
		waitFor(() -> visibleTexts(makeup.getWindow().getDecorView()).contains("深层补水护理卡"));
		assertEquals("美妆日记", text(makeup, R.id.title_content));

		tap(makeup, "深层补水护理卡");
		ProductDetailActivity product = (ProductDetailActivity) startNext(makeup);
		waitFor(() -> "深层补水护理卡".equals(text(product, R.id.tv_shop_product_info_name)));
		product.findViewById(R.id.btn_product_detail_comment).performClick();
		ListView comments = (ListView) product.findViewById(R.id.list_product_detail_comment);
		waitFor(() -> rows(comments) == 10);
		((View) product.findViewById(R.id.more_tipsTextView).getParent()).performClick();
		waitFor(() -> rows(comments) == 11);

		all(makeup.getWindow().getDecorView(), R.id.tx_duibi).get(0).performClick();
		ProductContrastActivity contrast = (ProductContrastActivity) startNext(makeup);
		waitFor(() -> visibleTexts(contrast.getWindow().getDecorView()).contains("睫毛膏"));
		// The second product's change button swaps the diary's first good to that product and
		// closes the contrast screen.
		all(contrast.getWindow().getDecorView(), R.id.btn_product_contrast_change).get(1).performClick();
		waitFor(() -> contrast.isFinishing());
		// The swap is stored in the server's diary entry 4.
		assertEquals("50109", diaryEntry(4).getJSONArray("goods").getString(0));

		makeup.findViewById(R.id.tx_jiaocheng).performClick();
		assertTrue(startNext(makeup) instanceof CourseDetailActivity);
		// The title's right button deletes the diary after confirmation; the wait needs both the
		// entry gone from the server and the toast.
		makeup.findViewById(R.id.title_right_btn).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> diaryEntry(4) == null && "删除成功！".equals(toast()));
		assertTrue(startNext(makeup) instanceof BeautyDiaryActivity);
	}

	@Test
	public void aProjectOpensTheChatWithItsAdviserAndIsBooked() throws Exception {
		signIn(12002);
		// Adviser 20001 is stored locally as a named friend, and the consult button then opens the
		// chat with that id.
		Facade4db.writeFriendList(new JSONArray().put(new JSONObject().put("b", "20001").put("d", "王顾问")), 1);
		// The service project screen reads both ids from this page data when built.
		DataManage.LookupPageData(PageDataKey.ServiceProject).putString("jigouid_s", "40001");
		DataManage.LookupPageData(PageDataKey.ServiceProject).putString("meirongyuanId", "30001");
		DoServiceProjectIntroduceActivity project = open(DoServiceProjectIntroduceActivity.class);
		waitFor(() -> "深层补水".equals(text(project, R.id.title)));
		project.findViewById(R.id.zixun).performClick();
		assertEquals(BeautyChatActivity.class.getName(), shadowOf(project).getNextStartedActivity().getComponent().getClassName());
		// The chat gets the project's adviser id through the BeautyCloudChat page data.
		assertEquals("20001", DataManage.LookupPageData(PageDataKey.BeautyCloudChat).getString("src_FriendId_s"));

		project.findViewById(R.id.yuyue).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick(); // the date
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick(); // the time
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // send
		waitFor(() -> "预约成功".equals(toast()));
		// The server appends the consult to the adviser's list, so its last entry is this user's.
		JSONArray consults = StubServer.user(20001).getJSONArray("consults");
		assertEquals(12002, consults.getJSONObject(consults.length() - 1).getInt("user"));
		// The chat message prepared for the adviser ends with the booked project's name.
		assertTrue(DataManage.LookupPageData(PageDataKey.BeautyCloudChat).getString("msg").endsWith("预约项目：深层补水"));
		// the booking is now her care project, at the time picked
		MyHuliProjectActivity mine = open(MyHuliProjectActivity.class);
		waitFor(() -> visibleTexts(mine.getWindow().getDecorView()).contains("深层补水"));
		// The booking becomes the user's first care project, dated today because the pickers were
		// accepted unchanged.
		assertTrue(StubServer.user(12002).getJSONArray("nursing").getJSONObject(0).getString("booking").startsWith(LocalDate.now().toString()));
		// another salon's 深层补水 is its own project
		DataManage.LookupPageData(PageDataKey.ServiceProject).putString("jigouid_s", "40003");
		DataManage.LookupPageData(PageDataKey.ServiceProject).putString("meirongyuanId", "30002");
		DoServiceProjectIntroduceActivity other = open(DoServiceProjectIntroduceActivity.class);
		waitFor(() -> "深层补水".equals(text(other, R.id.title)));
	}

	@Test
	public void salonsAreFilteredSortedPagedAndMappedAndASalonIsFollowedCalledReadAndRated() throws Exception {
		signIn(12001);
		Location here = new Location();
		here.cityName = "北京";
		here.longitude = "116.45"; // at 伊人美容
		here.latigude = "39.925";
		Util.editLocaton(here, RuntimeEnvironment.getApplication());
		Util.editCityId(RuntimeEnvironment.getApplication(), "1");
		DoFindNewProjectActivity find = open(DoFindNewProjectActivity.class);
		ListView list = (ListView) find.findViewById(R.id.mylist);
		// The first page of ten starts with 伊人美容, the salon at the stored location.
		waitFor(() -> rows(list) == 10 && row(list, 0).contains("伊人美容"));
		((View) find.findViewById(R.id.more_tipsTextView).getParent()).performClick();
		waitFor(() -> rows(list) == 12);
		find.findViewById(R.id.lin_4).performClick(); // most reviewed
		// Changing the sort reloads from the first page, back to ten rows.
		waitFor(() -> rows(list) == 10 && row(list, 0).contains("伊人美容"));
		find.onItemClick(null, null, 2, 0); // the type popup's row 2: 美发店
		waitFor(() -> rows(list) == 1 && row(list, 0).contains("金秀美发"));
		find.findViewById(R.id.map_lay).performClick();
		assertTrue(startNext(find) instanceof DoMapModeActivity);
		// The current adapter is kept so the wait can tell the next reply from the shown one, as
		// both hold one row.
		Object shown = list.getAdapter();
		find.findViewById(R.id.lin_1).performClick();
		// After the sort the type filter still applies, so one row remains.
		waitFor(() -> list.getAdapter() != shown && rows(list) == 1);
		find.onItemClick(null, null, 1, 0);
		// Type row 1 brings back the full ten-row page.
		waitFor(() -> rows(list) == 10 && row(list, 0).contains("伊人美容"));

		// Raw list position 1, past the header, opens 伊人美容.
		list.performItemClick(null, 1, 0);
		DoProjectDetilActivity salon = (DoProjectDetilActivity) startNext(find);
		waitFor(() -> "伊人美容".equals(text(salon, R.id.tv_name)));
		salon.findViewById(R.id.guanzhu).performClick();
		waitFor(() -> "关注成功".equals(toast()));
		// Following adds user 12001 to the salon's fans in the server's seed data, and unfollowing
		// removes it again.
		assertTrue(contains(salonSeed("30006").getJSONArray("fans"), 12001));
		salon.findViewById(R.id.guanzhu).performClick(); // and unfollowed, as other tests find it
		waitFor(() -> "取消关注成功".equals(toast()));
		assertFalse(contains(salonSeed("30006").getJSONArray("fans"), 12001));
		salon.findViewById(R.id.phone_lay).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the call dialog starts a tel: intent with the salon's number.
		assertEquals("tel:010-60000006", shadowOf(salon).getNextStartedActivity().getDataString());
		salon.findViewById(R.id.detil_lay).performClick();
		DoProjcerTextActivity intro = (DoProjcerTextActivity) startNext(salon);
		assertTrue(text(intro, R.id.detil_txt).startsWith("伊人美容，"));
		salon.findViewById(R.id.guwenliebiao).performClick();
		assertTrue(startNext(salon) instanceof DoGuewenListActivity);

		// A synthetic touch, down and then up at (5, 5) 10 ms apart, is what opens the grade page
		// from the rating bar.
		View rating = salon.findViewById(R.id.rating);
		rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		rating.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		DoProjectGradeActivity grade = (DoProjectGradeActivity) startNext(salon);
		assertEquals(null, shadowOf(salon).getNextStartedActivity()); // one page a tap
		grade.findViewById(R.id.image4).performClick();
		grade.findViewById(R.id.send).performClick();
		waitFor(() -> "评分成功".equals(toast()));
		// Tapping the fourth image and sending stores a grade of 4 under the user's id.
		assertEquals(4, salonSeed("30006").getJSONObject("grades").getInt("12001"));
	}

	/** Taps the clickable row that shows this text. */
	static void tap(Activity page, String label) {
		// Views are searched in layout order, and the first TextView whose whole text equals the
		// label is used.
		for (View v : all(page.getWindow().getDecorView(), 0)) {
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
				// Climbs to the nearest view with a click listener, or stops at a direct child of
				// a list, which is a row.
				while (!v.hasOnClickListeners() && !(v.getParent() instanceof android.widget.AdapterView)) {
					v = (View) v.getParent();
				}
				if (v.getParent() instanceof android.widget.AdapterView) {
					android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
					// A row is tapped through its list so the item listener runs, with the row's
					// position and id 0.
					list.performItemClick(v, list.getPositionForView(v), 0);
				} else {
					v.performClick();
				}
				// Idling runs what the click posted before the caller checks.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// No matching label fails the test with that label in the message.
		throw new AssertionError("no " + label);
	}

	/** The views under root with this id (0: every view), in layout order. */
	static java.util.List<View> all(View root, int id) {
		// Preorder: a view comes before its children, and id 0 keeps every view.
		java.util.List<View> out = new java.util.ArrayList<View>();
		if (id == 0 || root.getId() == id) {
			out.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) root).getChildAt(i), id));
		}
		return out;
	}

	/** The rows of a list's own adapter, without its header and footer; -1 before it has one. */
	static int rows(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		// A header or footer wraps the data adapter, so the count comes from the wrapped one; ten
		// data rows with a header and a footer give 10, not 12.
		if (a instanceof android.widget.HeaderViewListAdapter) {
			a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// -1 before any adapter keeps an equality wait on a row count polling.
		return a == null ? -1 : a.getCount();
	}

	/** The texts of a list's row i (of its own adapter). */
	static String row(ListView list, int i) {
		android.widget.ListAdapter a = list.getAdapter();
		if (a instanceof android.widget.HeaderViewListAdapter) {
			a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		}
		StringBuilder sb = new StringBuilder();
		// Unlike SalonSearchTest.texts, hidden views are included and texts are joined with
		// spaces; i is a position of the data adapter, not of the list.
		for (View v : all(a.getView(i, null, list), 0)) {
			if (v instanceof TextView) {
				sb.append(((TextView) v).getText()).append(' ');
			}
		}
		return sb.toString();
	}

	static boolean contains(JSONArray a, int v) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			// Returns at the first equal element, and false for an empty array.
			if (a.getInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	/** A salon as the server keeps it. */
	static JSONObject salonSeed(String id) throws Exception {
		// The stub server's static seed is read by reflection; its salons are the objects the
		// server changes, which is how follows and grades show up here.
		JSONObject seed = ReflectionHelpers.getStaticField(StubServer.class, "seed");
		JSONArray all = seed.getJSONArray("salons");
		for (int i = 0; i < all.length(); i++) {
			// Ids are compared as strings, and null comes back when none matches.
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * nursing and warn always read user 12001, whichever user is signed in.
	 */
	static JSONObject nursing(int id) throws Exception {
		return byId(StubServer.user(12001).getJSONArray("nursing"), id);
	}

	static JSONObject warn(int id) throws Exception {
		return byId(StubServer.user(12001).getJSONArray("warns"), id);
	}

	/**
	 * Returns the first element whose numeric id matches, or null.
	 */
	static JSONObject byId(JSONArray a, int id) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getInt("id") == id) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** The user's diary entry with this id as the server keeps it, or null. */
	static JSONObject diaryEntry(int id) throws Exception {
		// Always reads user 12000's diary; null once the entry is deleted.
		return byId(StubServer.user(12000).getJSONArray("diary"), id);
	}
}
