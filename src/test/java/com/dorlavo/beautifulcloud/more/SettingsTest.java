/*
 * Covers the settings tab, the followed-salon list and the pushed-message list. Each test logs in
 * a fixed account, sometimes prepares data on the server, builds the activity and waits for its
 * requests before checking rows, lists and started pages. follow sends the same request a salon
 * page would, and next reads the class of the page a click started. Data for a started page is
 * checked through DataManage, where the starting screen leaves it.
 */
package com.dorlavo.beautifulcloud.more;

import static com.dorlavo.beautifulcloud.more.MoreTest.dialog;
import static com.dorlavo.beautifulcloud.more.MoreTest.login;
import static com.dorlavo.beautifulcloud.more.MoreTest.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.dorlavo.anaf.manage.DataManage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.RemindUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.more.Activity_CheckMessage;
import com.dorlavo.beautifulcloud.view.more.SalonCollectionActivity;
import com.dorlavo.beautifulcloud.view.more.SettingActivity;

import stubserver.StubServer;

/** The settings tab (SettingActivity), the followed salons and the pushed messages. */
public class SettingsTest extends AppTestBase {

	private static String next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call sees the page started
		// by the next click.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Follows a salon as its page does (AddAttention). */
	private static void follow(String salon) throws Exception {
		// The request fields are a for the user id, z for the token, b for the salon and d fixed
		// at 0.
		JSONObject p = new JSONObject().put("a", LocalBusiness.getUserId()).put("z", LocalBusiness.getUserToken()).put("b", salon).put("d", 0);
		// The API base comes from the beautifulcloud.api system property, with the method name
		// appended.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("beautifulcloud.api") + "AddAttention").openConnection();
		c.setDoOutput(true);
		// The body is a single form field, p, that holds the URL-encoded JSON.
		c.getOutputStream().write(("p=" + URLEncoder.encode(p.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// A reply field a of 0 marks success; any other value fails the test before the list is
		// opened.
		assertEquals(0, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("a"));
	}

	@Test
	public void redDotsAndRows() throws Exception {
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
		SettingActivity logged = Robolectric.buildActivity(SettingActivity.class).setup().get();
		logged.findViewById(R.id.rel_call).performClick();
		// When logged out, this row starts the login page.
		assertEquals(PageDataKey.login, next(logged));
		settle(); // its requests are answered before the login
		Util.editCityId(RuntimeEnvironment.getApplication(), "1");
		ReflectionHelpers.setStaticField(RemindUtil.class, "preference", null); // nothing seen yet, as in a new process
		login("13800016001");
		SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The wait ends only when all three dots are visible at the same time.
		waitFor(() -> page.findViewById(R.id.imagred1).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.imagred2).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.imagred3).getVisibility() == View.VISIBLE); // coupons on offer, none shown yet
		int[] rows = {R.id.rel_peopleinfo, R.id.rel_beautifun_pushmsg, R.id.rel_beautifun_warn, R.id.rel_call, R.id.rel_clear, R.id.rel_checkupdata};
		String[] pages = {PageDataKey.DoPersonInfoActivity, PageDataKey.myorder, PageDataKey.collection, PageDataKey.mySalonCollection,
				PageDataKey.TongmengHuodong, PageDataKey.BeautyGift};
		// The loop starts at 1 because row 0 is opened below with startNext, so that the profile
		// page itself can be checked.
		for (int i = 1; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			assertEquals(pages[i], next(page));
		}
		page.findViewById(R.id.rel_peopleinfo).performClick();
		Activity profile = startNext(page);
		assertEquals(PageDataKey.DoPersonInfoActivity, profile.getClass().getName());
		// The profile shows the same name that the 更多 tab shows for user 16001.
		waitFor(() -> ((TextView) profile.findViewById(R.id.tv_name)).getText().toString().equals("更多用户"));
	}

	@Test
	public void followedSalonsOpenAndSearch() throws Exception {
		login("13800016001");
		// Following through the API before the list is built means its first request already
		// returns that salon.
		follow("30002");
		SalonCollectionActivity page = Robolectric.buildActivity(SalonCollectionActivity.class).setup().get();
		ListView list = page.findViewById(R.id.list_salon);
		// The adapter is set only after the reply arrives, so the test waits on both the null
		// check and the count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		assertEquals(PageDataKey.BeautySalonInfo, next(page));
		// The tapped salon is passed to its page through DataManage under BeautySalonInfo, with
		// the salon id in field b of meirongyuan_jo.
		assertEquals("30002", DataManage.LookupPageData(PageDataKey.BeautySalonInfo).getJSONObject("meirongyuan_jo").getString("b"));
		page.findViewById(R.id.iv_search).performClick();
		assertEquals(PageDataKey.FindNewGuwen, next(page));
		// The search icon reuses the find page, titled for salons.
		assertEquals("查找美容院", DataManage.LookupPageData(PageDataKey.FindNewGuwen).getString("title_name"));
	}

	@Test
	public void noFollowedSalonsShowsTheEmptyPage() throws Exception {
		login("13800016004");
		SalonCollectionActivity page = Robolectric.buildActivity(SalonCollectionActivity.class).setup().get();
		// The test expects user 16004 to follow no salons, so the empty layout shows and the list
		// is hidden.
		waitFor(() -> page.findViewById(R.id.layout_beauty_no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.list_salon).getVisibility());
	}

	@Test
	public void pushedMessagesListAndDelete() throws Exception {
		login("13800016001");
		Activity_CheckMessage page = Robolectric.buildActivity(Activity_CheckMessage.class).setup().get();
		ListView list = page.findViewById(R.id.list_message);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// populateItems lays out the rows so that getChildAt returns views.
		shadowOf(list).populateItems();
		assertEquals("新品上架啦", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		// The long-click listener is called directly for the first row, and then its confirm
		// dialog is accepted.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ok(dialog());
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The delete reaches the server, leaving one of the user's two stored pushes.
		assertEquals(1, StubServer.user(16001).getJSONArray("pushes").length());
	}
}
