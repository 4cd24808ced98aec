/*
 * Robolectric tests for the salon and adviser search screen, run as a located Beijing user against
 * the stub server. openSearch stores user, location, city and page data, then builds the screen
 * into the shared fields find and list. Each reply gives the list a new adapter. names therefore
 * waits until the wrapped adapter differs from the one kept in shown and has the expected row
 * count, records it, and returns each row's first text. Each reply must be awaited with names
 * before the next action, or two replies could be taken for one.
 */
package com.dorlavo.beautifulcloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjectDetilActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;
import com.dorlavo.beautifulcloud.view.constructor.DoFindNewConstActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoMyConstActiviy;
import com.dorlavo.beautifulcloud.view.mapmode.DoMapModeActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Finding a salon or consultant (DoFindNewConstActivity) against the salons of seed-news.json, in Beijing. */
public class SalonSearchTest extends AppTestBase {

	private Activity find;
	private ListView list;

	/** Opens the search as the adviser screen does, for a user standing beside 伊人美容. */
	private void openSearch(int type) throws Exception {
		LocalBusiness.setUserId("13011");
		LocalBusiness.setUserToken("news13011");
		Location here = new Location();
		here.cityName = "北京";
		here.longitude = "116.45";
		here.latigude = "39.925";
		// Distances in the list are shown from this stored point: the first row, 伊人美容, reads
		// 0.0千米.
		Util.editLocaton(here, RuntimeEnvironment.getApplication());
		Util.editCityId(RuntimeEnvironment.getApplication(), "1");
		// The search screen reads type and title_name from this page data when built, so they
		// precede buildActivity.
		DataManage.LookupPageData(PageDataKey.FindNewGuwen).putInt("type", type);
		DataManage.LookupPageData(PageDataKey.FindNewGuwen).putString("title_name", "找顾问");
		find = Robolectric.buildActivity(DoFindNewConstActivity.class).setup().get();
		list = (ListView) find.findViewById(R.id.mylist);
	}

	/** Lets the rows' pictures finish loading, so no download of this test slows the next one's requests. */
	@After
	public void picturesLoaded() throws Exception {
		// An idle queue has no pending task and its worker waiting. Both private fields are read
		// under the queue's own lock so they are seen together.
		ImageLoadQueueManage images = ImageLoadQueueManage.getInstance();
		waitFor(() -> {
			synchronized (images) {
				return ((List<?>) ReflectionHelpers.getField(images, "taskQueue")).isEmpty()
						&& (Boolean) ReflectionHelpers.getField(images, "isWaiting");
			}
		});
	}

	/** The salon names in the list, once the next reply is in (the list is given a new adapter) with n rows. */
	private String names(final int n, final String first) throws Exception {
		// Identity of the wrapped adapter marks a new reply, because the count alone could match
		// the previous one, as with two sorts that both give 10 rows.
		waitFor(() -> wrapped() != shown && rows() == n);
		shown = wrapped();
		// The row text is the failure message, so a wrong first row shows what was there.
		assertTrue(row(0), row(0).contains(first));
		StringBuilder sb = new StringBuilder();
		// texts ends each TextView's text with "|", so the part before the first "|" is the row's
		// first text; "伊人美容|0.0千米|" gives 伊人美容.
		for (int i = 0; i < rows(); i++) sb.append(row(i).split("\\|")[0]).append(' ');
		return sb.toString().trim();
	}

	/**
	 * The wrapped adapter seen at the last names call, null before the first; it is compared by
	 * identity only.
	 */
	private Object shown;

	private Object wrapped() {
		// Null when the list has no header/footer wrapper. That null would equal a null shown and
		// keep the first wait from ending.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : null;
	}

	private int rows() {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View rowView(int i) {
		ListAdapter a = list.getAdapter();
		// The position is shifted past the headers, and the view is inflated fresh rather than
		// taken from the screen.
		return a.getView(i + list.getHeaderViewsCount(), null, list);
	}

	private String row(int i) {
		// Past the last row this gives "" instead of asking the adapter for a missing position.
		if (rows() <= i) return "";
		return texts(rowView(i));
	}

	/** The texts of a row that is not on screen, without its hidden parts. */
	static String texts(View v) {
		// A hidden view hides its whole subtree, so nothing below it is read.
		if (v.getVisibility() != View.VISIBLE) return "";
		// EditText and Button extend TextView, so their text counts too.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		// A view that is neither text nor group adds nothing; the ViewGroup check sits in the loop
		// condition.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	@Test
	public void sortsSearchesPagesAndOpensSalonConsultantAndMap() throws Exception {
		openSearch(2);
		assertEquals("伊人美容 水润美肤 雅颜美容院 丽人馆 名媛汇 悦容坊 素颜坊 花漾美容院 玉颜堂 美丽沙龙", names(10, "伊人美容"));
		assertTrue(row(0), row(0).contains("0.0千米"));
		find.findViewById(R.id.lin_2).performClick(); // most followed
		assertTrue(names(10, "丽人馆").startsWith("丽人馆 美丽沙龙"));
		find.findViewById(R.id.lin_3).performClick(); // newest
		// The return value is dropped; only the count and the first row are checked.
		names(10, "金秀美发");
		find.findViewById(R.id.lin_4).performClick(); // most rated
		names(10, "伊人美容");
		((View) find.findViewById(R.id.more_tipsTextView).getParent()).performClick(); // next page
		// The next page adds two rows, and the list gets a new adapter holding all 12.
		names(12, "伊人美容");

		EditText key = (EditText) find.findViewById(R.id.et_search_friends);
		TextView search = (TextView) find.findViewById(R.id.btn_search_friends);
		key.setText("赵顾问");
		// A search by an adviser's name leaves that adviser's salon as the single row.
		search.performClick();
		assertEquals("美丽沙龙", names(1, "美丽沙龙"));
		// While a search is active the button reads 取消. A second tap clears the key and brings
		// back the unfiltered first page.
		assertEquals("取消", search.getText().toString());
		// the salon's advisers, each opening the chat with that adviser
		ViewGroup advisers = (ViewGroup) rowView(0).findViewById(R.id.add_lay);
		assertEquals(2, advisers.getChildCount());
		advisers.getChildAt(0).performClick();
		// getNextStartedActivity only takes the intent; the chat screen is not built.
		assertEquals(BeautyChatActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		// The adviser's id reaches the chat through the BeautyCloudChat page data.
		assertEquals("13001", DataManage.LookupPageData(PageDataKey.BeautyCloudChat).getString("src_FriendId_s"));
		search.performClick();
		assertEquals("", key.getText().toString());
		names(10, "伊人美容");

		// Position 1 is a raw list position, headers included; it opens 伊人美容, the first data row.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Activity salon = startNext(find);
		assertTrue(salon instanceof DoProjectDetilActivity);
		waitFor(() -> visibleTexts(salon.getWindow().getDecorView()).contains("地址:北京市中心路6号"));
		assertTrue(visibleTexts(salon.getWindow().getDecorView()).contains("伊人美容"));

		// The search is made the current page again after the salon screen was built, before its
		// map button is tapped.
		PageManage.setCurrentPage(find);
		find.findViewById(R.id.map_lay).performClick();
		Activity map = startNext(find);
		assertTrue(map instanceof DoMapModeActivity);
		// The map lists the same 10 salons as the page.
		assertEquals(10, ((ListView) map.findViewById(R.id.lv_map)).getCount());
	}

	@Test
	public void searchWithoutMatchEmptiesTheListAndAFollowIsKeptForItsUser() throws Exception {
		openSearch(2);
		names(10, "伊人美容");
		((EditText) find.findViewById(R.id.et_search_friends)).setText("没有这家店");
		find.findViewById(R.id.btn_search_friends).performClick();
		// names cannot be used here: with no rows, its first-row check would fail on "", so the
		// count alone is awaited.
		waitFor(() -> rows() == 0);

		// The salon screen takes the salon id from key "b" of this object.
		DataManage.LookupPageData(PageDataKey.BeautySalonInfo).putJSONObject("meirongyuan_jo", new JSONObject().put("b", "30009"));
		Activity salon = Robolectric.buildActivity(DoProjectDetilActivity.class).setup().get();
		TextView follow = (TextView) salon.findViewById(R.id.guanzhu);
		waitFor(() -> "加关注".equals(follow.getText().toString()));
		follow.performClick();
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		// A second screen for the same salon reloads from the server, so its count and button show
		// that the follow was stored.
		Activity again = Robolectric.buildActivity(DoProjectDetilActivity.class).setup().get();
		waitFor(() -> "1位美丽网会员关注".equals(((TextView) again.findViewById(R.id.tv_num)).getText().toString()));
		assertEquals("取消关注", ((TextView) again.findViewById(R.id.guanzhu)).getText().toString());
		again.findViewById(R.id.guanzhu).performClick();
		// Unfollowing restores zero followers, which the logged-out screen below expects.
		waitFor(() -> "加关注".equals(((TextView) again.findViewById(R.id.guanzhu)).getText().toString()));

		// Empty id and token leave no user, so following ends in the expired-login toast.
		LocalBusiness.setUserId("");
		LocalBusiness.setUserToken("");
		Activity anyone = Robolectric.buildActivity(DoProjectDetilActivity.class).setup().get();
		waitFor(() -> "0位美丽网会员关注".equals(((TextView) anyone.findViewById(R.id.tv_num)).getText().toString()));
		anyone.findViewById(R.id.guanzhu).performClick();
		// showedToast matches any toast shown so far, not only the latest.
		waitFor(() -> ShadowToast.showedToast("美丽云登录已经失效，请重新登陆!"));
	}

	@Test
	public void theTitleFiltersBySalonType() throws Exception {
		openSearch(0);
		names(10, "伊人美容");
		find.findViewById(R.id.title_content).performClick();
		// The type popup is the screen's private showPop field, read by reflection after the title
		// tap.
		PopupWindow pop = ReflectionHelpers.getField(find, "showPop");
		ListView types = (ListView) pop.getContentView().findViewById(R.id.lv);
		// The popup fills asynchronously; four types are expected.
		waitFor(() -> pop.isShowing() && types.getCount() == 4);
		types.performItemClick(null, 2, 2); // 美发店
		assertEquals("金秀美发", names(1, "金秀美发"));
		assertEquals("美发店", ((TextView) find.findViewById(R.id.title_content)).getText().toString());
		assertTrue(!pop.isShowing());
	}

	@Test
	public void anAdvisersPictureOpensTheirProfile() throws Exception {
		openSearch(2);
		names(10, "伊人美容");
		((EditText) find.findViewById(R.id.et_search_friends)).setText("赵顾问");
		find.findViewById(R.id.btn_search_friends).performClick();
		names(1, "美丽沙龙");
		ViewGroup advisers = (ViewGroup) rowView(0).findViewById(R.id.add_lay);
		// The tap goes to the picture inside the first adviser item, not the item itself, which
		// opens the chat.
		advisers.getChildAt(0).findViewById(R.id.iv_image).performClick();
		Activity profile = startNext(find);
		assertTrue(profile instanceof DoMyConstActiviy);
		waitFor(() -> "1位美丽的会员聘用此顾问".equals(((TextView) profile.findViewById(R.id.tv_num)).getText().toString()));
		assertTrue(visibleTexts(profile.getWindow().getDecorView()).containsAll(Arrays.asList("赵顾问", "美容顾问", "补水护理 美丽沙龙")));
		assertEquals(4.5f, ((RatingBar) profile.findViewById(R.id.rating)).getRating(), 0.01f);
		profile.findViewById(R.id.pinyongguwen).performClick();
		// Hiring flips the button to 解聘顾问 once the server confirms.
		waitFor(() -> ShadowToast.showedToast("聘用成功") && "解聘顾问".equals(((TextView) profile.findViewById(R.id.pinyongguwen)).getText().toString()));
		profile.findViewById(R.id.title_right_txt).performClick();
		waitFor(() -> ShadowToast.showedToast("投诉成功"));
		profile.findViewById(R.id.talk).performClick();
		assertEquals(BeautyChatActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertEquals("赵顾问", DataManage.LookupPageData(PageDataKey.BeautyCloudChat).getString("src_FriendName_s"));
		advisers.getChildAt(0).findViewById(R.id.iv_image).performClick(); // opened again, the hired adviser can be let go
		// A fresh profile already showing 解聘顾问 means the hire was kept by the server.
		assertEquals("解聘顾问", ((TextView) startNext(find).findViewById(R.id.pinyongguwen)).getText().toString());
	}
}
