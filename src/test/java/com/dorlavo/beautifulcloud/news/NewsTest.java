/*
 * Robolectric tests that drive the news tab against the stub server and follow what its rows,
 * carousel and buttons open. openTab sets the city and the tab's static state, builds the activity
 * and keeps it, with its list, in the shared fields tab and list. The helpers rows and tapRow read
 * those fields, so they only work once a tab is built. A tapped row or page is followed through
 * startNext. Server-side effects such as score, shares and collections are checked through
 * StubServer.user or the latest toast.
 */
package com.dorlavo.beautifulcloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.ImageSetActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.MeirenxinjiFocusDetailActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.NewsAndShareActivity;
import com.dorlavo.beautifulcloud.view.shop.collection.NewsDetilActivity;
import com.dorlavo.beautifulcloud.view.newThing.ImageScanActivity;
import com.dorlavo.beautifulcloud.view.newThing.NewThingActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.K;
import com.dorlavo.refresh_list.RefreshListView;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjectDetilActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.MeirenxinijDetailActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The news tab (NewsAndShareActivity, NewsView) and what its rows open, for a reader in Beijing. */
public class NewsTest extends AppTestBase {

	private Activity tab;
	private ListView list;

	@After
	public void picturesLoaded() throws Exception {
		// A fresh SalonSearchTest is enough here, as its picturesLoaded reads only the image queue
		// singleton and none of that instance's fields.
		new SalonSearchTest().picturesLoaded();
	}

	static void login(String id) {
		// The token is built from the id, so login("13010") stores user 13010 with token
		// "news13010".
		LocalBusiness.setUserId(id, RuntimeEnvironment.getApplication());
		LocalBusiness.setUserToken("news" + id, RuntimeEnvironment.getApplication());
	}

	private void openTab() throws Exception {
		// City and tag are set before buildActivity, which creates the activity. meirenTag is
		// static, so it keeps whatever an earlier test left in it unless reset here.
		Util.editCityId(RuntimeEnvironment.getApplication(), "1");
		NewsAndShareActivity.meirenTag = 0;
		tab = Robolectric.buildActivity(NewsAndShareActivity.class).setup().get();
		list = (ListView) tab.findViewById(R.id.rlv_content);
		// The wait ends only when the first page's 20 data rows are bound.
		waitFor(() -> rows() == 20);
	}

	private int rows() {
		// Header rows, such as the carousel's, and the footer holding the more link are counted by
		// getCount, so they are taken off to leave data rows only.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps data row i, as the list passes it on. */
	private Activity tapRow(int i) {
		// Data row i sits after the headers, so with two headers row 1 is list position 3. The
		// item id comes from the adapter so the listener gets the same id a real tap would give.
		int at = i + list.getHeaderViewsCount();
		list.performItemClick(null, at, list.getAdapter().getItemId(at));
		return startNext(tab);
	}

	static String get(String url) throws Exception {
		// The whole body is read and decoded as UTF-8, and try-with-resources closes the stream
		// even when reading fails. Any I/O error propagates and fails the test.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void waitForToast(String text) throws Exception {
		// text is the receiver of equals, so a missing toast text keeps the wait going instead of
		// throwing.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void carouselTurnsAndOpensItsTopicAndTheListPagesIn() throws Exception {
		login("13010");
		openTab();
		int carouselRow = list.getHeaderViewsCount() - 1; // the list's own row holding the carousel opens nothing
		list.performItemClick(null, carouselRow, list.getAdapter().getItemId(carouselRow));
		assertNull(shadowOf(tab).getNextStartedActivity());
		ViewPager carousel = (ViewPager) ((FrameLayout) tab.findViewById(R.id.fr_auto_container)).getChildAt(0);
		assertEquals(2, carousel.getAdapter().getCount());
		assertEquals(0, carousel.getCurrentItem());
		// Five seconds of virtual main-looper time lets the carousel's timed auto-advance run,
		// moving it from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, carousel.getCurrentItem());
		// Score is read before the tap so that the later wait can demand exactly one more point,
		// which arrives asynchronously.
		int score = StubServer.user(13010).optInt("score");
		((View) carousel.getAdapter().instantiateItem(carousel, 1)).performClick();
		// The click on the second page's view, obtained through instantiateItem, starts the topic
		// screen from the tab.
		Activity topic = startNext(tab);
		assertTrue(topic instanceof MeirenxinjiFocusDetailActivity);
		// The WebView renders nothing here, so its last requested URL is fetched directly to check
		// the page's content.
		String page = shadowOf((WebView) topic.findViewById(R.id.wv_meirenxinji_focus_detail)).getLastLoadedUrl();
		assertTrue(get(page).contains("美容院优惠季"));
		waitFor(() -> StubServer.user(13010).optInt("score") == score + 1);

		((View) tab.findViewById(R.id.more_tipsTextView).getParent()).performClick();
		// Tapping the footer's more link loads page 2, which adds a single row for 21 in total.
		waitFor(() -> rows() == 21);
		assertTrue(visibleTexts(tab.getWindow().getDecorView()).contains("美人心机"));
		// pulled down, the list empties at once and may be scrolled before page 1 comes again
		((RefreshListView.OnRefreshListener) ReflectionHelpers.getField(list, "refreshListener")).onRefresh();
		list.scrollListBy(300);
		waitFor(() -> rows() == 20);
		// The other tab button hides the news list and leaves one child in the content container.
		tab.findViewById(R.id.btn_lirenguangchang).performClick();
		assertTrue(!list.isShown() && ((ViewGroup) tab.findViewById(R.id.rl_content_content)).getChildCount() == 1);
	}

	@Test
	public void newsRowOpensItsPageToCollectAndUncollect() throws Exception {
		login("13010");
		openTab();
		Activity detail = tapRow(1);
		assertTrue(detail instanceof NewsDetilActivity);
		String page = shadowOf((WebView) detail.findViewById(R.id.wv_meirenxinji_detail)).getLastLoadedUrl();
		assertTrue(get(page).contains("防晒的五个误区"));
		// The same star toggles: the first click collects and the second uncollects, each
		// confirmed by its own toast.
		detail.findViewById(R.id.iv_collection).performClick();
		waitForToast("收藏成功！");
		detail.findViewById(R.id.iv_collection).performClick();
		waitForToast("取消收藏成功！");
	}

	@Test
	public void photoSetRowShowsCaptionedPagesAndOpensTheViewer() throws Exception {
		login("13010");
		openTab();
		// Data row 10 is a photo set rather than a news page.
		Activity set = tapRow(10);
		assertTrue(set instanceof ImageSetActivity);
		TextView caption = (TextView) set.findViewById(R.id.tv_detail_content);
		// The caption is filled once the set's pictures load, so the first caption is awaited.
		waitFor(() -> "按摩手法图解 第1张".equals(caption.getText().toString()));
		assertEquals("按摩手法图解", ((TextView) set.findViewById(R.id.tv_detail_title)).getText().toString());
		ViewPager pages = (ViewPager) set.findViewById(R.id.vp_image_set);
		// Moving to index 2 updates caption and counter at once; "3/3" shows the set holds three
		// pictures.
		pages.setCurrentItem(2);
		assertEquals("按摩手法图解 第3张", caption.getText().toString());
		assertEquals("3/3", ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
		set.findViewById(R.id.iv_collection).performClick();
		waitForToast("收藏成功！");
		((View) pages.getAdapter().instantiateItem(pages, 2)).performClick();
		assertTrue(startNext(set) instanceof ImageScanActivity);
	}

	@Test
	public void sharingToTheOwnCircleEarnsScore() throws Exception {
		login("13010");
		openTab();
		Activity detail = tapRow(2);
		int score = StubServer.user(13010).optInt("score");
		detail.findViewById(R.id.iv_share).performClick();
		// The share sheet is a PopupWindow, found as the application's latest one.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The share goes to the own circle: that option is picked, then confirmed.
		pop.findViewById(R.id.layout_liren).performClick();
		pop.findViewById(R.id.btn_ok).performClick();
		waitForToast("分享成功!");
		waitFor(() -> StubServer.user(13010).optInt("score") > score);
		// The count is exact, so no other test may share as user 13010.
		assertEquals(1, StubServer.user(13010).optInt("shares"));
		// in the square, the shared news links to its page
		Activity square = Robolectric.buildActivity(NewThingActivity.class).setup().get();
		ListView feed = (ListView) square.findViewById(R.id.rvl_newthings);
		// Waits until the square's feed has at least one data row besides its headers and footers.
		waitFor(() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
		// The first data row is built straight from the adapter, off screen, and its share text is
		// read from it.
		TextView text = (TextView) feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.tv_share_content);
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		Activity page = startNext(square);
		assertTrue(page instanceof MeirenxinijDetailActivity);
		// The page the span opened must contain the row's share text.
		assertTrue(get(shadowOf((WebView) page.findViewById(R.id.wv_meirenxinji_detail)).getLastLoadedUrl()).contains(text.getText()));
	}

	@Test
	public void anyoneReadsTheNewsOfTheirCityButCollectingAsksForLogin() throws Exception {
		// The tab is built here rather than through openTab, which would set city 1. No user is
		// stored, so the login button shows.
		Util.editCityId(RuntimeEnvironment.getApplication(), "2");
		NewsAndShareActivity.meirenTag = 0;
		tab = Robolectric.buildActivity(NewsAndShareActivity.class).setup().get();
		list = (ListView) tab.findViewById(R.id.rlv_content);
		waitFor(() -> rows() == 20);
		assertTrue(tab.findViewById(R.id.btn_login).isShown());
		((View) tab.findViewById(R.id.more_tipsTextView).getParent()).performClick();
		waitFor(() -> rows() == 21);
		// Data row index 20, the 21st, is the only row page 2 added.
		assertTrue(NewsTest.texts(list, 20).contains("上海新店开业"));
		Activity detail = tapRow(0);
		detail.findViewById(R.id.iv_collection).performClick();
		// Collecting without a user starts the login screen; only the intent's target class is
		// checked.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** The texts of data row i of a list. */
	static String texts(ListView list, int i) {
		// Shifts i past the headers and reuses SalonSearchTest.texts, which joins the visible
		// TextViews' texts with "|".
		return SalonSearchTest.texts(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list));
	}

	@Test
	public void linkedPageShowsAndOpensTheTappedSalon() throws Exception {
		login("13010");
		// The page URL is derived from the API base given as a system property, whose api/ part
		// becomes page/news-50002.html. The property must be set, or replace runs on null.
		String url = System.getProperty("beautifulcloud.api").replace("api/", "page/news-50002.html");
		// The detail screen reads its type and URL from this page data when created, so they are
		// put before the build.
		MyBean link = DataManage.LookupPageData(PageDataKey.beautyNewPlanDetail);
		link.put(K.data.beautyNewPlanDetail.type_i, 1);
		link.put(K.data.beautyNewPlanDetail.url_s, url);
		Activity page = Robolectric.buildActivity(MeirenxinijDetailActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_meirenxinji_detail);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The first quoted href in the page is taken as the salon link.
		Matcher salonLink = Pattern.compile("href=\"([^\"]*)\"").matcher(get(url));
		assertTrue(salonLink.find());
		// The relative href is resolved against the page URL and handed to the WebView's client as
		// if the page navigated there, and the client starts the salon screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(url), salonLink.group(1)).toString());
		Activity salon = startNext(page);
		assertTrue(salon instanceof DoProjectDetilActivity);
		waitFor(() -> visibleTexts(salon.getWindow().getDecorView()).contains("丽人馆"));
	}
}
