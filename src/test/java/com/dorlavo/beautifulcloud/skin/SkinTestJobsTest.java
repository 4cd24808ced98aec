/*
 * Drives the skin tests under Robolectric with native graphics, so real bitmaps can be encoded and
 * decoded. Synthetic JPEG photos are fed to the camera screen's picture callback or returned from
 * a gallery pick. The test then checks the result screens' numbers, the page data handed to the
 * next screens and the records the stub server keeps (diary, advisers, bookings, nursing
 * projects). The helpers log in through the real login screen, click and then idle the main
 * looper, reach the skin tab through the main screen, and pick a birth date. Booking rules are
 * also posted straight to the stub server through AccountTest.post. Each test starts with the SD
 * card mounted.
 */
package com.dorlavo.beautifulcloud.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspLogin;
import com.dorlavo.beautifulcloud.im.Peer;
import com.dorlavo.beautifulcloud.login.AccountTest;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.shop.beauty.DoTestResultActivity;
import com.dorlavo.beautifulcloud.view.shop.beauty.DoUploadActivity;
import com.dorlavo.beautifulcloud.view.skinTest.CameraPreview1;
import com.dorlavo.beautifulcloud.view.skinTest.JifuTestSuccessActivity;
import com.dorlavo.beautifulcloud.view.skinTest.JufuTestzhunbeiActivity;
import com.dorlavo.beautifulcloud.view.skinTest.PaizhaoshiliActivity;
import com.dorlavo.beautifulcloud.view.skinTest.PinyongGuwenActivity;
import com.dorlavo.beautifulcloud.view.skinTest.ProjectDetailActivity;
import com.dorlavo.beautifulcloud.view.skinTest.SkinColorGuideActivity;
import com.dorlavo.beautifulcloud.view.skinTest.SkinTestSuccessAvtivity;

/** The skin tests from the 肌肤自测 tab: skin age and skin colour from a photo, their results, projects and bookings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTestJobsTest extends AppTestBase {

	/** A photo as a camera saves it (JPEG): a checker around the colour rgb whose contrast grows from left to right. */
	static byte[] photo(int rgb, int contrast) {
		// The photo is 240 × 320 pixels. Cells of 3 × 3 pixels alternate between +d and −d, where
		// d = contrast × (x + 24) / 240 with integer division. For contrast 60, d is 6 at x = 0
		// and 65 at x = 239. Contrast 0 gives one flat colour.
		int w = 240, h = 320;
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int d = ((x / 3 + y / 3) % 2 == 0 ? 1 : -1) * contrast * (x + 24) / w, c = 0xff000000;
				// The shifts 0, 8 and 16 select blue, green and red. Each channel is offset by d
				// and clamped to 0..255, and alpha stays opaque.
				for (int shift = 0; shift <= 16; shift += 8)
					c |= Math.max(0, Math.min(255, (rgb >> shift & 0xff) + d)) << shift;
				px[y * w + x] = c;
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compressing to JPEG at quality 95 produces the bytes a camera callback would hand over.
		Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/**
	 * Red 230, green 190 and blue 170, the colour named in the colour test below.
	 */
	static final int SKIN = 0xe6beaa;

	@Before
	public void sdCardIn() {
		// Runs before each test; only the last test unmounts the card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void login(String phone) throws Exception {
		// Logs in through the real screen with the seed password "123456". The test waits until
		// the screen is finishing and a user id is stored.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_passward)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing() && !LocalBusiness.getUserId().isEmpty());
	}

	static <T extends Activity> T click(T page, int id) {
		// Idles after the click, so toasts, dialogs and starts posted by the listener are in
		// place; the page is returned so calls can chain.
		page.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity page, int id) {
		// Unlike a null-tolerant lookup, this throws if the view does not exist.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static Intent next(Activity from) {
		// Removes the intent it returns. It falls back to starts made through the application
		// context and is null when neither record holds one.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The 肌肤自测 tab of the main screen. */
	static Activity skinTab() {
		// The first-use flag and DoDeskActivity.tag are set before the main screen is built; the
		// tab returned is the current child of its LocalActivityManager.
		Util.editIsFirstUse(false, RuntimeEnvironment.getApplication());
		DoDeskActivity.tag = 6;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static void positive(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The birth-date page, from the tab through the age-test guide, with 1990-3-7 picked. */
	static JufuTestzhunbeiActivity birthDate() {
		Activity guide = startNext(click(skinTab(), R.id.btn_pifuzhuangtai));
		JufuTestzhunbeiActivity birth = (JufuTestzhunbeiActivity) startNext(click(guide, R.id.btn_start_ceshi));
		click(birth, R.id.tv_select_data);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.dp_time)).updateDate(1990, 2, 7);
		picker.findViewById(R.id.btn_ok).performClick();
		return birth;
	}

	static int realAge() {
		Calendar now = Calendar.getInstance();
		// Month × 100 + day compared with 207 tells whether 7 March has passed this year. On 10
		// February, 1 × 100 + 10 = 110 < 207, so one year is taken off. On 7 March itself, 207 is
		// not less, so nothing is taken off.
		return now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < 207 ? 1 : 0);
	}

	@Test
	public void skinAgeFromACameraPhoto() throws Exception {
		login("13800015001");
		JufuTestzhunbeiActivity birth = birthDate();
		assertEquals("1990年3月7日", text(birth, R.id.tv_select_data));
		// a date turned to and cancelled is not taken: the age below is the one of 1990-3-7
		click(birth, R.id.tv_select_data);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.dp_time)).updateDate(1995, 5, 15);
		picker.findViewById(R.id.btn_cancel).performClick();
		Activity example = startNext(click(birth, R.id.btn_lijipaizhao));
		CameraPreview1 camera = (CameraPreview1) startNext(click(example, R.id.btn_start_ceshi));
		// The camera screen is given a grey photo with strong contrast directly, without a real
		// camera.
		camera.onPictureTaken(photo(0x808080, 60), null);
		// The crop is rotated left and then right, back to upright, before it is confirmed.
		Activity crop = click(click(startNext(camera), R.id.left_rotate), R.id.right_rotate);
		JifuTestSuccessActivity result = (JifuTestSuccessActivity) startNext(click(crop, R.id.btn_ok));
		waitFor(() -> !text(result, R.id.tv_age).isEmpty());

		int[] tv = {R.id.tv_pt1, R.id.tv_pt2, R.id.tv_pt3, R.id.tv_pt4, R.id.tv_pt5, R.id.tv_pt6, R.id.tv_pt7};
		// Each level is read from a "ptN" text; the sum and the bounds of the seven levels are
		// gathered.
		int sum = 0, min = 4, max = 0;
		for (int id : tv) {
			int level = Integer.parseInt(text(result, id).replace("pt", ""));
			sum += level;
			min = Math.min(min, level);
			max = Math.max(max, level);
		}
		// The contrast grows across the photo, so at least two levels must differ.
		assertTrue("the bands of the photo differ", min < max);
		assertEquals("真实年龄：" + realAge() + "岁。", text(result, R.id.tv_real_age));
		// The skin age is the real age plus the sum of the levels minus 7. Seven levels of 1 give
		// the real age; levels summing to 12 give the real age plus 5.
		assertEquals(String.valueOf(realAge() + sum - 7), text(result, R.id.tv_age));

		click(result, R.id.ll_range3);
		// Page keys are screen class names, so the advice screen is recognised by the started
		// intent's component.
		assertEquals(PageDataKey.skinTestJianyi, next(result).getComponent().getClassName());
		MyBean advice = DataManage.LookupPageData(PageDataKey.skinTestJianyi);
		assertEquals(Integer.parseInt(text(result, R.id.tv_pt3).replace("pt", "")), advice.getInt("level"));
		assertEquals(2, advice.getInt("resultType"));

		// The first write appends an entry of type 1 carrying the shown age and advice. Writing
		// the same result again gives the failure toast and adds no entry.
		click(result, R.id.btn_write_diary);
		waitFor(() -> "写入日志成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PageDataKey.BeautyDiary, next(result).getComponent().getClassName());
		JSONArray diary = StubServer.user(15001).getJSONArray("diary");
		JSONObject entry = diary.getJSONObject(diary.length() - 1);
		assertEquals(1, entry.getInt("type"));
		assertEquals(text(result, R.id.tv_age), entry.getString("age"));
		assertEquals(text(result, R.id.tv_advice), entry.getString("advice"));
		click(result, R.id.btn_write_diary);
		waitFor(() -> "写入日志失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(diary.length(), StubServer.user(15001).getJSONArray("diary").length());

		click(result, R.id.btn_share);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void skinAgeFromAGalleryPhoto() throws Exception {
		// No login here; the real age still follows from the picked birth date.
		Activity gallery = startNext(click(birthDate(), R.id.btn_shangchuanzhaopian));
		Intent pick = next(gallery);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The photo is written to the app's cache directory, and its file Uri is returned as the
		// gallery's result.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(photo(SKIN, 40));
		out.close();
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The main looper's clock is moved on a second, so the delayed work that loads the picked
		// image runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		JifuTestSuccessActivity result = (JifuTestSuccessActivity) startNext(click(gallery, R.id.btn_ok));
		waitFor(() -> !text(result, R.id.tv_age).isEmpty());
		assertEquals("真实年龄：" + realAge() + "岁。", text(result, R.id.tv_real_age));
	}

	@Test
	public void aPhotoWithNothingOnItIsRejected() throws Exception {
		Activity example = startNext(click(birthDate(), R.id.btn_lijipaizhao));
		CameraPreview1 camera = (CameraPreview1) startNext(click(example, R.id.btn_start_ceshi));
		// A flat photo with contrast 0 is refused with a toast, and the result screen closes
		// itself.
		camera.onPictureTaken(photo(SKIN, 0), null);
		JifuTestSuccessActivity result = (JifuTestSuccessActivity) startNext(click(startNext(camera), R.id.btn_ok));
		waitFor(() -> "您的图片不符合规则，请重新测试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(result.isFinishing());
	}

	/** Skin colour: camera, crop, the card marked, the projects of the nearest salons; writes the diary, opens a project. */
	@Test
	public void skinColourFromACameraPhoto() throws Exception {
		login("13800015001");
		Location here = new Location();
		here.longitude = "116.44";
		here.latigude = "39.92";
		// A stored location is set before the guide opens; the projects shown later are those of
		// the nearest salons.
		Util.editLocaton(here, RuntimeEnvironment.getApplication());
		Activity guide = startNext(click(skinTab(), R.id.btn_jifuceding));
		assertTrue(guide instanceof SkinColorGuideActivity);
		assertEquals("查找美容院", ((TextView) guide.findViewById(R.id.tv_lingqu)).getText().toString());
		click(guide, R.id.tv_lingqu);
		assertEquals(PageDataKey.FindNewGuwen, next(guide).getComponent().getClassName());
		assertEquals("查找美容院", DataManage.LookupPageData(PageDataKey.FindNewGuwen).getString("title_name"));
		CameraPreview1 camera = (CameraPreview1) startNext(click(guide, R.id.btn_start_ceshi));
		// Skin colour with low contrast should fall in column B, row 3, as the existing comment
		// works out.
		camera.onPictureTaken(photo(SKIN, 8), null);
		SkinTestSuccessAvtivity result = (SkinTestSuccessAvtivity) startNext(click(startNext(camera), R.id.btn_ok));
		waitFor(() -> !text(result, R.id.tv_fusezhi).isEmpty());
		// (230,190,170): warmth 0.26 is column B, brightness 199.7 row 3
		assertEquals("B3", text(result, R.id.tv_fusezhi));
		// shareContent is private, so it is read by reflection.
		Field share = SkinTestSuccessAvtivity.class.getDeclaredField("shareContent");
		share.setAccessible(true);
		assertEquals("我刚做了肤色测试，肤色色值为B3", share.get(result));
		// In row 3 of the right-hand chart only the B cell, ll_2, gets a background.
		ViewGroup row3 = (ViewGroup) ((ViewGroup) result.findViewById(R.id.ll_right)).getChildAt(3);
		assertTrue(row3.findViewById(R.id.ll_2).getBackground() != null);
		assertNull(row3.findViewById(R.id.ll_1).getBackground());
		assertEquals("肤色白皙", text(result, R.id.tv_zonghe_pingjia));
		ViewGroup projects = (ViewGroup) result.findViewById(R.id.ll_content);
		assertEquals("水润美肤 深层补水", visibleTexts(projects.getChildAt(0)).get(0));
		// Three projects are listed; tapping the first opens its detail with id 40009 in page
		// data.
		assertEquals(3, projects.getChildCount());

		click(result, R.id.btn_write_diary);
		waitFor(() -> "写入日志成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PageDataKey.BeautyDiary, next(result).getComponent().getClassName());
		JSONArray diary = StubServer.user(15001).getJSONArray("diary");
		assertEquals("B3", diary.getJSONObject(diary.length() - 1).getString("colour"));
		click(result, R.id.btn_share);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		projects.getChildAt(0).performClick();
		ProjectDetailActivity project = (ProjectDetailActivity) startNext(result);
		waitFor(() -> text(project, R.id.tv_project_title).equals("深层补水"));
		assertEquals("40009", DataManage.LookupPageData(PageDataKey.projectDetail).getString("ids"));
		assertEquals(1, ((ViewGroup) project.findViewById(R.id.ll_imageview_container)).getChildCount());
	}

	@Test
	public void noSkinInThePhotoGivesNoColour() throws Exception {
		CameraPreview1 camera = (CameraPreview1) startNext(click(startNext(click(skinTab(), R.id.btn_jifuceding)), R.id.btn_start_ceshi));
		// A bluish photo gives "无" and the no-colour verdict, while the result screen stays open,
		// unlike the refused age test.
		camera.onPictureTaken(photo(0x5080c0, 8), null);
		SkinTestSuccessAvtivity result = (SkinTestSuccessAvtivity) startNext(click(startNext(camera), R.id.btn_ok));
		waitFor(() -> !text(result, R.id.tv_fusezhi).isEmpty());
		assertEquals("无", text(result, R.id.tv_fusezhi));
		assertEquals("未检测到肤色", text(result, R.id.tv_zonghe_pingjia));
		assertFalse(result.isFinishing());
	}

	/** Makeup test from the desk: the upload's progress, then the result, which can be shared; a cancelled upload opens none. */
	@Test
	public void makeupTestFromTheDesk() throws Exception {
		Activity desk = Robolectric.buildActivity(DoDeskActivity.class).setup().get();
		// The cancelled upload screen finishes, yet its progress still reaches 100%. Only the
		// upload that was not cancelled starts a result screen.
		DoUploadActivity cancelled = click((DoUploadActivity) startNext(click(desk, R.id.layout_4)), R.id.btn_cancle);
		assertTrue(cancelled.isFinishing());
		DoUploadActivity upload = (DoUploadActivity) startNext(click(desk, R.id.layout_4));
		waitFor(() -> "100%".equals(text(upload, R.id.tx_progress)) && "100%".equals(text(cancelled, R.id.tx_progress)));
		DoTestResultActivity result = (DoTestResultActivity) startNext(upload);
		assertNull(next(cancelled));
		click(result, R.id.title_right_btn);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	static ProjectDetailActivity project(String id) throws Exception {
		// The detail screen reads the project id from page data, so it is put there before
		// building.
		DataManage.LookupPageData(PageDataKey.projectDetail).putString("ids", id);
		ProjectDetailActivity project = Robolectric.buildActivity(ProjectDetailActivity.class).setup().get();
		waitFor(() -> !text(project, R.id.tv_project_title).isEmpty());
		return project;
	}

	/** The adviser list of the hire or consult page, once loaded. */
	static ListView advisers(Activity page) throws Exception {
		ListView list = page.findViewById(R.id.guwen_list);
		waitFor(() -> list.getAdapter() != null);
		// The list is measured and laid out at 320 × 400, so it creates child views that
		// getChildAt can return.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);
		return list;
	}

	/** The texts waiting for an adviser, as her IM login on her phone hands them over. */
	static List<String> offlineTexts(String phone) throws Exception {
		// The adviser's IM login is opened with her phone and the seed password. The first login
		// reply lists the texts kept for her, and try-with-resources closes the connection.
		try (Peer adviser = new Peer(phone, "123456", 0)) {
			byte[] b = adviser.bodies(Cmd.CMD_LOGIN).get(0);
			List<String> texts = new ArrayList<String>();
			// Only the first message of each pushed item is taken.
			for (PushMsg m : RspLogin.parseFrom(b).getMsg().getMessagesList()) texts.add(m.getMsg().getMessages(0).getMsg());
			return texts;
		}
	}

	/** Booking a project with no adviser: hire one first (with the IM greeting), then pick a date and time. */
	@Test
	public void bookAProjectHiringAnAdviserFirst() throws Exception {
		login("13800015002");
		ProjectDetailActivity project = project("40010");
		click(project, R.id.btn_yuyue);
		// Booking with no adviser asks first; confirming starts the hire screen.
		positive(ShadowDialog.getLatestDialog());
		Intent hire = next(project);
		PinyongGuwenActivity pinyong = Robolectric.buildActivity(PinyongGuwenActivity.class, hire).setup().get();
		// a salon that can't be found lists no adviser to choose
		click(Robolectric.buildActivity(PinyongGuwenActivity.class, new Intent().putExtra("g", "39999")).setup().get(), R.id.btn_pinyong);
		assertEquals("你还未选择顾问，请选择", toast());
		ListView list = advisers(pinyong);
		assertEquals("周顾问", ((TextView) list.getChildAt(0).findViewById(R.id.tv_guwen_name)).getText().toString());
		list.getChildAt(0).findViewById(R.id.btn_point_select).performClick();
		click(pinyong, R.id.btn_pinyong);
		waitFor(pinyong::isFinishing);
		assertEquals("聘用顾问成功！", toast());
		assertEquals(15010, StubServer.user(15002).getJSONArray("advisers").getInt(0));
		// The greeting reaches the adviser asynchronously, so her offline texts are polled until
		// it appears.
		waitFor(() -> offlineTexts("13800015010").contains("我聘用了你成为我的顾问"));
		// The hire screen's result is handed back to the project screen, as returning from it
		// would.
		shadowOf(project).receiveResult(hire, shadowOf(pinyong).getResultCode(), shadowOf(pinyong).getResultIntent());

		click(project, R.id.btn_yuyue);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.dp_time)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) shadowOf(time).getView();
		picker.setHour(15);
		picker.setMinute(30);
		positive(time);
		// %tF formats the date as year-month-day, followed by the picked 15:30.
		String when = String.format("%tF 15:30", day);
		waitFor(() -> StubServer.user(15002).has("bookings"));
		// The stored booking has to match these keys and values exactly, including the salon,
		// 30005.
		assertEquals(new JSONObject().put("salon", "30005").put("project", "40010").put("adviser", "15010").put("time", when).toString(),
				StubServer.user(15002).getJSONArray("bookings").getJSONObject(0).toString());
		JSONObject mine = AccountTest.post("MyNursingProject", new JSONObject().put("a", "15002").put("z", LocalBusiness.getUserToken()));
		assertEquals("美白嫩肤", mine.getJSONArray("a").getJSONObject(0).getJSONArray("d").getJSONObject(0).getString("f"));
		assertEquals(when, StubServer.user(15002).getJSONArray("nursing").getJSONObject(0).getString("booking"));
		// Confirming the last dialog opens the chat with the hired adviser, and the message names
		// the booked project.
		positive(ShadowDialog.getLatestDialog());
		MyBean chat = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
		assertEquals("15010", chat.getString("src_FriendId_s"));
		assertTrue(chat.getString("msg").endsWith("预约项目：美白嫩肤"));
	}

	/** Consulting: the salon's advisers, one of them opens the chat. */
	@Test
	public void consultAnAdviser() throws Exception {
		login("13800015003");
		ProjectDetailActivity project = project("40009");
		Activity consult = startNext(click(project, R.id.btn_zixunguwen));
		ListView list = advisers(consult);
		// Position 1 is the second adviser, 吴顾问, whose name reaches the chat's page data.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(PageDataKey.BeautyCloudChat, next(consult).getComponent().getClassName());
		assertEquals("吴顾问", DataManage.LookupPageData(PageDataKey.BeautyCloudChat).getString("src_FriendName_s"));
	}

	/** A booking needs the user's token, a project of that salon (its own or a care project), an adviser the user hired and a time to come. */
	@Test
	public void bookingRules() throws Exception {
		login("13800015003");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		// The base request is user a, token z, salon b, project c, adviser d and time e. Each case
		// copies it through toString, so one change never leaks into the next.
		JSONObject p = new JSONObject().put("a", "15003").put("z", LocalBusiness.getUserToken()).put("b", "30005").put("c", "40009")
				.put("d", "15010").put("e", String.format("%tF 09:00", day));
		// Each bad field gives its own message: a project not in this salon, an adviser not hired,
		// a past time, a time not in year-month-day hour:minute form.
		assertEquals("项目不存在", AccountTest.post("ProjectOrder", new JSONObject(p.toString()).put("c", "40001")).getString("b"));
		assertEquals("请先聘用顾问", AccountTest.post("ProjectOrder", new JSONObject(p.toString()).put("d", "15011")).getString("b"));
		assertEquals("预约时间已过", AccountTest.post("ProjectOrder", new JSONObject(p.toString()).put("e", "2014-01-01 09:00")).getString("b"));
		assertEquals("预约时间无效", AccountTest.post("ProjectOrder", new JSONObject(p.toString()).put("e", String.format("%tF 9点", day))).getString("b"));
		// An empty token gives code 201 under z, and nothing is stored.
		assertEquals(201, AccountTest.post("ProjectOrder", new JSONObject(p.toString()).put("z", "")).getJSONObject("z").getInt("a"));
		assertFalse(StubServer.user(15003).has("bookings"));
		assertEquals(0, AccountTest.post("ProjectOrder", p).getInt("a"));
		assertEquals(1, StubServer.user(15003).getJSONArray("bookings").length());
		// Salon 30002 with project 40031 is accepted too; it becomes the user's second nursing
		// project, 眼部紧致.
		assertEquals(0, AccountTest.post("ProjectOrder", new JSONObject(p.toString()).put("b", "30002").put("c", "40031")).getInt("a"));
		JSONObject mine = AccountTest.post("MyNursingProject", new JSONObject().put("a", "15003").put("z", LocalBusiness.getUserToken()));
		assertEquals("眼部紧致", mine.getJSONArray("a").getJSONObject(1).getJSONArray("d").getJSONObject(0).getString("f"));
	}

	@Test
	public void withoutAnSdCardTheTestsDoNotStart() throws Exception {
		// With the card removed, both start buttons give an SD card toast, and neither screen
		// starts another.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity colour = Robolectric.buildActivity(SkinColorGuideActivity.class).setup().get();
		click(colour, R.id.btn_start_ceshi);
		assertEquals("请保证你的SD卡可用！", toast());
		Activity birth = click(Robolectric.buildActivity(JufuTestzhunbeiActivity.class).setup().get(), R.id.btn_lijipaizhao);
		assertEquals("请保证SD卡可用！", toast());
		assertNull(next(colour));
		assertNull(next(birth));
	}
}
