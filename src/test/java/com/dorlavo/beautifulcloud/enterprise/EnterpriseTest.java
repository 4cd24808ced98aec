/*
 * Walks the enterprise cloud's screens, logged in through EnterpriseTestBase as the salon's owner
 * or an adviser. Each screen is opened from the previous one and checked against the stub server's
 * values with shows, text, list and visibleTexts. Some clicks are checked only by the next class
 * and page data, without starting the screen. The appointment tests move an order through the date
 * and time pickers, then read it back through Api's OrderList call. The last test posts to the
 * server directly with staff tokens to check its refusals.
 */
package com.dorlavo.beautifulcloud.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cn.com.dorlavo.anaf.manage.DataManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Peer;
import com.dorlavo.beautifulcloud.view.login.BusinessCloudLoginActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.*;
import com.dorlavo.beautifulcloud.view.qiyeyun.mygalleryview.MyGalleryImageView;
import com.dorlavo.beautifulcloud.view.skinTest.ProjectDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The enterprise cloud's home, performance and member screens, logged in as the salon's owner or an adviser. */
public class EnterpriseTest extends EnterpriseTestBase {

	@Test
	public void homeShowsAdsStoresStaffAndChangesAccount() throws Exception {
		// Logging in as the owner stores 21001 as the business user, and friend list 2 starts with
		// the owner's name under "d".
		Activity home = settled(login("qiye_boss"));
		assertEquals("21001", LocalBusiness.getBusinessUserId());
		assertEquals("赵店长", Facade4db.searchFriendList(2).getJSONObject(0).getString("d"));
		MyGalleryImageView ads = home.findViewById(R.id.my_giv_enterprise_cloud_advertisement);
		// One advert is shown; clicking it records the detail page as the next screen and passes
		// the picture URL in page data as srcUrl_s.
		assertEquals(1, ads.getAdapter().getCount());
		ads.performItemClick(null, 0, 0);
		assertEquals(PageDataKey.beautyNewPlanFocusDetail, nextClass(home));
		assertTrue(DataManage.LookupPageData(PageDataKey.beautyNewPlanFocusDetail).getString("srcUrl_s").endsWith("ad1-detail.png"));

		assertEquals(View.GONE, home.findViewById(R.id.new_msg_icon).getVisibility());
		// The broadcast is delivered only when the main looper idles; after that, both message
		// icons show.
		home.sendBroadcast(new Intent("com.dorlavo.beautifulcloud.im.qiyeyunreceive.NEW_MESSAGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_msg_icon).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.yuangong_message_icon).getVisibility());

		Activity tool = open(home, R.id.rl_enterprise_cloud_communicate_tool);
		assertTrue(tool instanceof ChatUtilActivity);
		assertEquals(2, list(tool, R.id.lv_chat_util).getCount());
		// Changing account goes to the business login and clears the stored id at once; the token
		// is dropped on the server later, so that part is waited for.
		home.findViewById(R.id.btn_change_account).performClick();
		assertEquals(BusinessCloudLoginActivity.class.getName(), nextClass(home));
		assertEquals("", LocalBusiness.getBusinessUserId());
		waitFor(() -> !StubServer.user(21001).has("token"));
	}

	@Test
	public void ownerSeesSalonAndAdviserPerformance() throws Exception {
		Activity business = open(login("qiye_boss"), R.id.rl_enterprise_cloud_achievement);
		assertTrue(business instanceof BusinessActivity);
		Activity detail = open(business, R.id.rel_bussniess_detail);
		// Takes pairs of view id and expected text.
		shows(detail, R.id.tv_today_sell, "300", R.id.tv_today_count, "800", R.id.tv_month_count, "1300",
				R.id.tv_attention, "3", R.id.tv_order, "66%", R.id.tv_grade, "1");

		Activity advisers = open(business, R.id.rel_adviser);
		assertTrue(advisers instanceof AdviserActivity);
		assertEquals(3, list(advisers, R.id.lv_content).getCount());
		((EditText) advisers.findViewById(R.id.et_find_name)).setText("c");
		// The list is fetched again after typing "c"; one adviser matches and the input tip hides.
		ListView lv = list(advisers, R.id.lv_content);
		assertEquals(1, lv.getCount());
		assertEquals(View.GONE, advisers.findViewById(R.id.tv_input_tip).getVisibility());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity adviser = settled(startNext(advisers));
		assertTrue(adviser instanceof AdviserDetailActivity);
		shows(adviser, R.id.tv_name, "陈顾问", R.id.tv_adviser_grade, "高级顾问", R.id.tv_today_sell, "300",
				R.id.tv_month_count, "1100", R.id.tv_open_card, "5", R.id.tv_sleep_card, "1");
	}

	@Test
	public void adviserOpensOwnPerformance() throws Exception {
		// For an adviser, the same button opens his own detail instead of the list of advisers.
		Activity business = open(login("qiye_guwen2"), R.id.rl_enterprise_cloud_achievement);
		Activity own = open(business, R.id.rel_adviser);
		assertTrue(own instanceof AdviserDetailActivity);
		shows(own, R.id.tv_name, "刘顾问", R.id.tv_month_count, "200");
	}

	@Test
	public void memberDynamicAndItsReports() throws Exception {
		Activity business = open(login("qiye_boss"), R.id.rl_enterprise_cloud_achievement);
		Activity dynamic = open(business, R.id.rel_member_service);
		assertTrue(dynamic instanceof MemberDynamicActivity);
		shows(dynamic, R.id.tv_today_sell, "3", R.id.tv_today_count, "1", R.id.tv_month_new_add, "1");

		// Project and expense reports open from the member dynamic screen.
		Activity project = open(dynamic, R.id.rel_member_project);
		assertTrue(project instanceof MemberProjectActivity);
		shows(project, R.id.tv_today_count, "2", R.id.tv_conver, "50%");

		Activity expense = open(dynamic, R.id.rel_member_expense);
		LinearLayout rows = expense.findViewById(R.id.lin_content);
		assertEquals(3, rows.getChildCount());
		// Each expense row gives the project's label, its count and its share.
		assertEquals(List.of("补水护理：", "2", "33%"), visibleTexts(rows.getChildAt(0)));

		Activity average = open(dynamic, R.id.rel_member_average);
		rows = average.findViewById(R.id.lin_content);
		assertEquals(3, rows.getChildCount());
		// The third row's label is built from the current month when the test runs, so it matches
		// in any month.
		String month = new SimpleDateFormat("yyyy年MM月").format(Calendar.getInstance().getTime());
		assertEquals(month + "：", visibleTexts(rows.getChildAt(2)).get(0));
	}

	@Test
	public void memberServiceTabsChatsAndDetails() throws Exception {
		Activity service = open(login("qiye_boss"), R.id.rl_enterprise_cloud_member_service);
		assertTrue(service instanceof MemberServiceActivity);
		ListView lv = list(service, R.id.lv_context);
		assertEquals(2, lv.getCount());
		// Two active members are listed, 周会员 first.
		assertEquals("周会员", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity chat = settled(startNext(service));
		assertTrue(chat instanceof QiyeChatActivity);
		// The chat's title button opens the member's activity detail.
		Activity active = open(chat, R.id.title_right_btn);
		assertTrue(active instanceof MemberZoeticDetailActivity);
		shows(active, R.id.tv_member_zoetic_count, "V0001", R.id.tv_member_zoetic_consume, "美白疗程",
				R.id.tv_member_zoetic_residue_num, "3次");
		// The next visit is expected two days from today.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 2);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()), text(active, R.id.tv_member_zoetic_next_time));

		// The second tab lists one sleeping member, whose chat leads to the sleeping detail.
		service.findViewById(R.id.btn_tab2).performClick();
		settled(service);
		lv = list(service, R.id.lv_context);
		assertEquals(1, lv.getCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity sleeping = open(settled(startNext(service)), R.id.title_right_btn);
		assertTrue(sleeping instanceof MemberSleepDetailActivity);
		assertEquals("吴会员", text(sleeping, R.id.tv_member_zoetic_name));
		Activity formerly = open(sleeping, R.id.rel_member_sleep_formerly);
		assertTrue(formerly instanceof MemberFormerlyProjectActivity);
		assertEquals("吴会员的沉睡记录", text(formerly, R.id.tv_title));
		lv = list(formerly, R.id.lv_context);
		assertEquals(2, lv.getCount());
		// The second past project (index 1) opens project p3's detail, passed in page data as
		// "ids".
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Activity project = settled(startNext(formerly));
		assertTrue(project instanceof ProjectDetailActivity);
		assertEquals("p3", DataManage.LookupPageData(PageDataKey.projectDetail).getString("ids"));
		assertEquals("肩颈理疗", text(project, R.id.tv_project_title)); // no consumer logged in
	}

	@Test
	public void appointmentMovesToTheTimePicked() throws Exception {
		Activity orders = ordersOfFirstMember();
		assertTrue(orders instanceof MemberOrderActivity);
		assertEquals("周会员预约", text(orders, R.id.tv_title));
		LinearLayout rows = orders.findViewById(R.id.lin_context);
		// today's visit, two on the day after tomorrow, and one with no time yet: three headers, four rows
		assertEquals(7, rows.getChildCount());
		// So the children are: header, today's row, header, two rows, the header read here, and
		// the last row. Child 3 is the first of the two later appointments.
		assertEquals("未设置预约", visibleTexts(rows.getChildAt(5)).get(0));
		rows.getChildAt(3).findViewById(R.id.btn_order).performClick();
		Activity set = startNext(orders);
		assertTrue(set instanceof MemberOrderSetActivity);
		assertEquals("补水护理", text(set, R.id.tv_name));

		set.findViewById(R.id.rel_order_time).performClick();
		AlertDialog dateDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Tapping the time row opens an AlertDialog whose view is a DatePicker.
		DatePicker date = (DatePicker) shadowOf(dateDialog).getView();
		Calendar now = Calendar.getInstance();
		date.updateDate(now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		assertEquals(now.get(Calendar.YEAR), date.getYear()); // a past day is pulled back to today
		// a day next year whose year, month and day add up to today's (2027-01-26 for 2026-12-16) is not today
		int sum = now.get(Calendar.MONTH) + now.get(Calendar.DAY_OF_MONTH) - 1;
		Calendar day = Calendar.getInstance();
		day.set(now.get(Calendar.YEAR) + 1, sum <= 31 ? 0 : 11, sum <= 31 ? Math.max(sum, 1) : sum - 11);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Confirming the date, then idling the looper, brings up the time dialog.
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog timeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TimePicker time = (TimePicker) shadowOf(timeDialog).getView();
		// The picker accepts hour 0.
		time.setHour(0);
		assertEquals(0, time.getHour());
		time.setHour(12);
		time.setMinute(20);
		timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(set, R.id.tv_order_tiem).endsWith(" 12:20"));
		set.findViewById(R.id.btn_ok).performClick();
		// A successful move closes the setting screen and shows a toast.
		waitFor(set::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server keeps the time in the "yyyy年MM月dd日 HH:mm" pattern and may update later, so
		// the test polls for it.
		String moved = new SimpleDateFormat("yyyy年MM月dd日 12:20").format(day.getTime());
		waitFor(() -> orderTime("o7").equals(moved));

		// back on the list, the noon appointment opens at its own time, and OK leaves it there
		Activity again = settled(Robolectric.buildActivity(MemberOrderActivity.class).setup().get());
		((LinearLayout) again.findViewById(R.id.lin_context)).getChildAt(5).findViewById(R.id.btn_order).performClick();
		Activity set2 = startNext(again);
		// Reopened, the setting screen starts at the stored noon time, and OK keeps the stored
		// value unchanged.
		assertTrue(text(set2, R.id.tv_order_tiem).endsWith(" 12:20"));
		set2.findViewById(R.id.btn_ok).performClick();
		waitFor(set2::isFinishing);
		assertEquals(moved, orderTime("o7"));
	}

	/** An adviser opens the appointments of his first active member, 周会员. */
	private Activity ordersOfFirstMember() throws Exception {
		Activity service = open(login("qiye_guwen"), R.id.rl_enterprise_cloud_member_service);
		ListView lv = list(service, R.id.lv_context);
		// A fresh view of the first member row is built, and its order button is clicked.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_order).performClick();
		return settled(startNext(service));
	}

	/** The order's time as the order list gives it. */
	private static String orderTime(String id) throws Exception {
		// OrderList is asked with the logged-in staff id as "a", token as "z" and member 21101 as
		// "b".
		JSONObject p = new JSONObject().put("a", LocalBusiness.getBusinessUserId()).put("z", LocalBusiness.getBusinessUserToken())
				.put("b", "21101");
		JSONObject r = Api.post("OrderList", p);
		for (int i = 0; i < r.getJSONArray("a").length(); i++)
			if (r.getJSONArray("a").getJSONObject(i).getString("b").equals(id)) return r.getJSONArray("a").getJSONObject(i).getString("d");
		// An empty string means not found, so a waitFor comparison keeps polling.
		return "";
	}

	@Test
	public void aPastAppointmentIsNotMoved() throws Exception {
		Activity orders = ordersOfFirstMember();
		// today's visit, already made: sent again at its own time, the server refuses it
		((LinearLayout) orders.findViewById(R.id.lin_context)).getChildAt(1).findViewById(R.id.btn_order).performClick();
		Activity set = startNext(orders);
		// Confirming the past visit at its own time is refused, and the setting screen stays open.
		set.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!set.isFinishing());
	}

	@Test
	public void staffRequestsNeedTheirTokenAndStayInTheirSalon() throws Exception {
		try (Peer boss2 = new Peer("qiye_boss2", "123456", 3); Peer liu = new Peer("qiye_guwen2", "123456", 3)) {
			// Logging in the two peers gives users 21004 and 21003 their tokens on the server.
			waitFor(() -> StubServer.user(21004).has("token") && StubServer.user(21003).has("token"));
			JSONObject other = new JSONObject().put("a", "21004").put("z", StubServer.user(21004).getString("token"));
			JSONObject adviser = new JSONObject().put("a", "21003").put("z", StubServer.user(21003).getString("token"));
			// A missing or wrong token returns code 201 under "z"."a".
			assertEquals(201, Api.post("MemberList", new JSONObject().put("a", "21003").put("b", 0)).getJSONObject("z").getInt("a"));
			assertEquals(201, Api.post("MemberList", new JSONObject(adviser.toString()).put("z", "bad")).getJSONObject("z").getInt("a"));
			// an adviser sees his own members, an owner only his salon's
			JSONObject mine = Api.post("MemberList", new JSONObject(adviser.toString()).put("b", 0));
			// The adviser's member list holds only his own member.
			assertEquals(1, mine.getJSONArray("a").length());
			assertEquals("郑会员", mine.getJSONArray("a").getJSONObject(0).getString("d"));
			// The other owner sees one employee, and members or advisers of another salon are
			// reported as missing.
			assertEquals(1, Api.post("EmployeesList", other).getJSONArray("a").length());
			assertEquals("会员不存在", Api.post("ActiveMemberInfo", new JSONObject(other.toString()).put("b", "21101")).getString("b"));
			assertEquals("顾问不存在", Api.post("ConsultantPerformanceDetail", new JSONObject(other.toString()).put("b", "21002")).getString("b"));
			// an appointment moves only for its own member, to a time to come, given as the app writes it
			JSONObject move = new JSONObject(adviser.toString()).put("b", "21103").put("c", "o7").put("d", "2099-01-01 10:00");
			// Member 21103 does not own o7, so that order is not found.
			assertEquals("预约不存在", Api.post("ChangeYuyueTime", move).getString("b"));
			// put changes the same move object, and a non-date time text is refused with a format
			// error.
			assertEquals("时间格式不正确", Api.post("ChangeYuyueTime", move.put("b", "21103").put("c", "o6").put("d", "明天")).getString("b"));
		}
	}
}
