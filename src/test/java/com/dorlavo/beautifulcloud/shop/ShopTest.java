/*
 * Drives the shop screens under Robolectric against the stub server and checks both what they show
 * and what they write back into the server's user records. Each test starts logged out with a zero
 * cart badge, and logs in a seeded shopper first when it needs one. The static helpers read texts
 * from views and list rows (built fresh from the adapter, headers and footers left out), tap rows
 * and "more" footers, read toasts, and take the screen last started and build it from its intent.
 * That lets one test walk from screen to screen. waitFor, visibleTexts and startNext come from
 * AppTestBase.
 */
package com.dorlavo.beautifulcloud.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.dorlavo.anaf.manage.DataManage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.SelectedCityActivity;
import com.dorlavo.beautifulcloud.view.shop.BeautyCardActivity;
import com.dorlavo.beautifulcloud.view.shop.DoShopActivity;
import com.dorlavo.beautifulcloud.view.shop.FilterActivity;
import com.dorlavo.beautifulcloud.view.shop.ProductActivity;
import com.dorlavo.beautifulcloud.view.shop.ShopDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.ShoppingcartActivity;
import com.dorlavo.beautifulcloud.view.shop.search.SearchActivity;

import stubserver.StubServer;

/** The shop: its tab, browsing and searching goods, a goods' detail, the cart. */
public class ShopTest extends AppTestBase {

	/**
	 * Runs before each test, so no test sees the login or the cart badge left by an earlier one.
	 */
	@Before
	public void loggedOut() {
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
		// The badge count is held on the shared LocalBusiness instance, so logging out alone does
		// not reset it.
		LocalBusiness.getInstance().setShoppingcartNum(0);
	}

	/** Logs in the seed shopper 140xx (its token is in seed-shop.json). */
	static void login(int id) {
		// Only stores the id and the token "shop" + id locally, with no request; login(14001)
		// stores "14001" and "shop14001". Call it before opening a screen that reads them.
		LocalBusiness.setUserId(String.valueOf(id), RuntimeEnvironment.getApplication());
		LocalBusiness.setUserToken("shop" + id, RuntimeEnvironment.getApplication());
	}

	static <T extends Activity> T open(Class<T> c) {
		// setup() takes the screen through create, start and resume, so its first requests are
		// already sent when this returns.
		return Robolectric.buildActivity(c).setup().get();
	}

	/** The view's text; empty while the screen has not built the view yet. */
	static String text(Activity a, int id) {
		TextView v = a.findViewById(id);
		// Gives "" rather than failing so that waitFor predicates can poll a screen that has not
		// inflated the view yet.
		return v == null ? "" : v.getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Idles the main looper first, so a toast posted by the last click is shown before the latest
	 * one is read.
	 */
	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean shows(Activity a, String text) {
		// Matches one whole text, not a substring, against the texts visibleTexts collects from
		// the window's decor view.
		return visibleTexts(a.getWindow().getDecorView()).contains(text);
	}

	/** The texts of each row of a list (its header and footer left out), joined by "|". */
	static List<String> rows(ListView list) {
		// The loop runs from the header count to the adapter count minus the footers; with 1
		// header, 10 goods and 1 footer the count is 12 and i runs 1..10. A missing adapter gives
		// an empty list, so this can be polled before the first reply.
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(String.join("|", visibleOrNot(list.getAdapter().getView(i, null, list))));
		return out;
	}

	/** Taps the list's first row that shows this text. */
	static void tapRow(ListView list, String text) {
		// Rows are matched by substring on the joined texts, so "口红" finds a row whose texts
		// include it.
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				// Turns the index among the rows back into an adapter position by adding the
				// header count.
				int at = i + list.getHeaderViewsCount();
				list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
				// Idles so that work the item listener posts, such as starting the next screen,
				// has run before the caller checks it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The error lists every row, which shows what the list held when the text was missing.
		throw new AssertionError("no row " + text + " in " + rows);
	}

	/** Taps the "more" footer of a paged list. */
	static void loadMore(ListView list) {
		// Takes the footer to be the adapter's last item and clicks the view itself; the footer is
		// not an item click.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/**
	 * Walks the tree depth first and checks no visibility, so hidden texts count too, as do
	 * buttons and edit fields, which are TextViews.
	 */
	static List<String> visibleOrNot(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(visibleOrNot(((android.view.ViewGroup) v).getChildAt(i)));
		return out;
	}

	static JSONArray cart(int id) throws Exception {
		// A user with no "cart" key gets an empty array, so length() is 0 rather than a null
		// dereference.
		JSONArray c = StubServer.user(id).optJSONArray("cart");
		return c == null ? new JSONArray() : c;
	}

	@Test
	public void shopTabShowsCarouselTilesAndCartBadge() throws Exception {
		login(14001);
		DoShopActivity shop = open(DoShopActivity.class);
		View cards = shop.findViewById(R.id.layout_image_list), makeup = shop.findViewById(R.id.layout_image_caizhuang);
		// The tiles and the badge are waited on together. Shopper 14001's badge must be shown and
		// read "2" before the card tiles are counted.
		waitFor(() -> ((android.view.ViewGroup) makeup).getChildCount() == 4 && shop.findViewById(R.id.message_txt).isShown()
				&& "2".equals(text(shop, R.id.message_txt)));
		assertEquals(4, ((android.view.ViewGroup) cards).getChildCount());
		assertTrue(((android.view.ViewGroup) shop.findViewById(R.id.home_image_list)).getChildCount() > 0);
		// the first card tile is the best-selling card
		assertTrue(visibleOrNot(((android.view.ViewGroup) cards).getChildAt(0)).contains("深层补水护理卡"));
		((android.view.ViewGroup) cards).getChildAt(0).findViewById(R.id.item_layout).performClick();
		// Each tile and "check more" link must start its own screen: the card's detail, the goods
		// list, the card list.
		assertTrue(startNext(shop) instanceof ShopDetailActivity);
		shop.findViewById(R.id.tx_checkmore).performClick();
		assertTrue(startNext(shop) instanceof ProductActivity);
		shop.findViewById(R.id.tx_checkmore_ka).performClick();
		assertTrue(startNext(shop) instanceof BeautyCardActivity);
	}

	@Test
	public void productsSortPageAndFilterByCategory() throws Exception {
		login(14003);
		// Keeps the controller so the list screen can be paused and resumed after the filter
		// screen closes.
		ActivityController<ProductActivity> page = Robolectric.buildActivity(ProductActivity.class).setup();
		ProductActivity products = page.get();
		ListView list = products.findViewById(R.id.list_product);
		// The first page holds 10 goods.
		waitFor(() -> rows(list).size() == 10);
		assertTrue(rows(list).toString(), rows(list).get(0).contains("保湿精华")); // best seller first
		// the reply to the online status the app sends on leaving is not taken for the goods
		BaseActivity.reqestUpdateOnlineStatus(products, 0);
		// Waits until the stub server has counted the report, so its reply is on its way.
		waitFor(() -> StubServer.user(14003).optInt("statusReports") == 1);
		// Gives that reply time to arrive and be posted before the looper is drained; the list
		// must still be visible afterwards.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The second page adds one row, so 11 goods match in all.
		loadMore(list);
		waitFor(() -> rows(list).size() == 11);
		// The first tap on the price header reloads from page one, 10 rows, with 保湿精华 first; the
		// second tap reverses the order, with 腮红 first.
		products.findViewById(R.id.layout_product_price).performClick();
		waitFor(() -> rows(list).size() == 10 && rows(list).get(0).contains("保湿精华"));
		products.findViewById(R.id.layout_product_price).performClick();
		waitFor(() -> rows(list).size() == 10 && rows(list).get(0).contains("腮红"));
		products.findViewById(R.id.btn_product_popular).performClick();
		waitFor(() -> rows(list).get(0).contains("面膜")); // the most viewed
		products.findViewById(R.id.layout_title).performClick();
		FilterActivity filter = (FilterActivity) startNext(products);
		ListView types = filter.findViewById(R.id.list_filter_type);
		waitFor(() -> rows(types).size() == 2);
		tapRow(types, "彩妆");
		filter.findViewById(R.id.tv_filter_ok).performClick();
		// The list changes only after the screen is resumed, so the test pauses and resumes it as
		// returning from the filter would.
		page.pause().resume();
		// Only 5 goods are in 彩妆, and the title shows the category.
		waitFor(() -> rows(list).size() == 5);
		assertEquals("彩妆", text(products, R.id.tv_title));
		tapRow(list, "口红");
		assertTrue(startNext(products) instanceof ShopDetailActivity);
	}

	/** The screen the given one starts once the reply it waits for is in. */
	static Activity started(Activity from) throws Exception {
		return startedController(from).get();
	}

	/** started(from), with its controller. */
	static ActivityController<? extends Activity> startedController(Activity from) throws Exception {
		// Some screens start the next one through the application context rather than themselves,
		// so both records are polled.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(from);
	}

	/** The screen the given one started last, with its controller, so it can be paused and resumed. */
	static ActivityController<? extends Activity> next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each start can be taken once.
		// If neither record holds one, i stays null and the next line throws.
		android.content.Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The screen is built with the intent it was started with, so its extras reach it, and it
		// is set up through resume.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
	}

	@Test
	public void beautyCardsFilterByCity() throws Exception {
		login(14003);
		ActivityController<BeautyCardActivity> page = Robolectric.buildActivity(BeautyCardActivity.class).setup();
		ListView list = page.get().findViewById(R.id.list_product);
		// Shopper 14003 sees 4 beauty cards before filtering.
		waitFor(() -> rows(list).size() == 4);
		BaseActivity.reqestUpdateOnlineStatus(page.get(), 0); // as on leaving the app
		waitFor(() -> StubServer.user(14003).optInt("statusReports") == 1);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getVisibility());
		page.get().findViewById(R.id.layout_title).performClick();
		// next() rather than startNext keeps the filter's controller, so it can be resumed once a
		// city is picked.
		ActivityController<? extends Activity> filter = next(page.get());
		filter.get().findViewById(R.id.layout_filter_region).performClick();
		Activity cities = startNext(filter.get());
		assertTrue(cities instanceof SelectedCityActivity);
		ListView cityList = cities.findViewById(R.id.lv_hot_city);
		// The hot-city list holds 5 cities.
		waitFor(() -> rows(cityList).size() == 5);
		tapRow(cityList, "北京");
		// Resuming the filter is what shows the picked city in its region field.
		filter.pause().resume();
		assertEquals("北京", text(filter.get(), R.id.tv_filter_region));
		filter.get().findViewById(R.id.tv_filter_ok).performClick();
		page.pause().resume();
		// In 北京 one card drops out, 肩颈理疗卡, leaving 3.
		waitFor(() -> rows(list).size() == 3);
		assertFalse(String.join("", rows(list)).contains("肩颈理疗卡"));
	}

	@Test
	public void searchGoods() throws Exception {
		// The search screen reads this page data when it is created, so it is set before open().
		DataManage.LookupPageData(PageDataKey.search).put("type", 1);
		SearchActivity search = open(SearchActivity.class);
		search.findViewById(R.id.btn_search).performClick();
		// An empty key gives the key-empty toast and no search.
		assertEquals(search.getString(R.string.msg_search_key_null), toast());
		type(search, R.id.et_search, "面");
		search.findViewById(R.id.btn_search).performClick();
		Activity result = startNext(search);
		ListView list = result.findViewById(R.id.list_search_product);
		// The key "面" matches two goods; sorting them by price puts 洁面乳 first.
		waitFor(() -> rows(list).size() == 2);
		result.findViewById(R.id.layout_search_price).performClick();
		waitFor(() -> rows(list).get(0).contains("洁面乳"));
		tapRow(list, "面膜");
		assertTrue(startNext(result) instanceof ShopDetailActivity);
	}

	@Test
	public void goodsDetailPicturesCommentsCollectAndCart() throws Exception {
		login(14001);
		// The detail screen reads the goods id from page data on creation.
		DataManage.LookupPageData(PageDataKey.shopDetail).put("id", "50001");
		ShopDetailActivity detail = open(ShopDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_shop_detail_info_name).equals("深层补水护理卡"));
		// Goods 50001 has three pictures in its gallery.
		assertEquals(3, ((android.widget.AdapterView<?>) detail.findViewById(R.id.gallery_shop_detail_img)).getAdapter().getCount());
		assertEquals("美丽沙龙", text(detail, R.id.tv_shop_detail_info_company));
		detail.findViewById(R.id.btn_shop_detail).performClick();
		// The detail tab loads the goods' detail picture into the web view.
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_shop_detail)).getLastLoadedUrl().endsWith("g50001-detail.png"));
		// comments, newest first, ten a page
		detail.findViewById(R.id.btn_shop_comment).performClick();
		ListView comments = detail.findViewById(R.id.list_shop_detail_comment);
		// With 11 comments, the first page shows 10, newest first, and the count label ends
		// "(11)". The footer then brings the oldest, "第1次用", as the 11th row.
		waitFor(() -> rows(comments).size() == 10);
		assertTrue(text(detail, R.id.tv_product_comment_num).endsWith("(11)"));
		assertTrue(rows(comments).get(0).contains("第11次用"));
		loadMore(comments);
		waitFor(() -> rows(comments).size() == 11);
		assertTrue(rows(comments).get(10).contains("第1次用"));
		// collect, then drop it
		detail.findViewById(R.id.iv_collection).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.user(14001).optJSONArray("collects").toString().contains("50001"));
		detail.findViewById(R.id.iv_collection).performClick();
		waitFor(() -> !StubServer.user(14001).optJSONArray("collects").toString().contains("50001"));
		// choose 2, add to the cart (1 there already), then buy 1 more at once
		detail.findViewById(R.id.btn_shop_detail_info).performClick();
		detail.findViewById(R.id.btn_shop_detail_add).performClick();
		detail.findViewById(R.id.btn_shop_detail_add).performClick();
		detail.findViewById(R.id.btn_shop_detail_subtraction).performClick();
		assertEquals("2", text(detail, R.id.tv_shop_detail_number));
		detail.findViewById(R.id.btn_add_to_shoppingcart).performClick();
		waitFor(() -> detail.findViewById(R.id.message_txt).isShown());
		assertEquals("2", text(detail, R.id.message_txt));
		// The cart's second line, holding this goods with count 1, now has 3. The badge reads "2".
		assertEquals(3, cart(14001).getJSONObject(1).getInt("count"));
		// Down to 1, then buying at once adds that 1 to the cart line (3 + 1 = 4) before the cart
		// screen opens.
		detail.findViewById(R.id.btn_shop_detail_subtraction).performClick();
		detail.findViewById(R.id.btn_buy_immediately).performClick();
		waitFor(() -> cart(14001).getJSONObject(1).getInt("count") == 4);
		// started() waits, because the cart screen opens only after the server's reply.
		assertTrue(started(detail) instanceof ShoppingcartActivity);
	}

	@Test
	public void goodsDetailLoggedOutAsksToLogIn() throws Exception {
		// No login here, since the @Before method logged out.
		DataManage.LookupPageData(PageDataKey.shopDetail).put("id", "50104");
		ShopDetailActivity detail = open(ShopDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_shop_detail_info_name).equals("眼霜"));
		detail.findViewById(R.id.btn_add_to_shoppingcart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A logged-out add to cart shows a dialog instead of sending a request.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** The row of the cart line that shows this goods, drawn as the cart list draws it now. */
	static View line(ShoppingcartActivity cart, String name) {
		// The cart is a list of groups, each holding a nested list of lines. Both are drawn fresh
		// from their adapters, so a line reflects the current data and not an old view.
		ListView groups = cart.findViewById(R.id.list_shoppingcart);
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			ListView lines = groups.getAdapter().getView(i, null, groups).findViewById(R.id.list_shoppingcart_product);
			for (int j = 0; j < lines.getAdapter().getCount(); j++) {
				View row = lines.getAdapter().getView(j, null, lines);
				if (visibleOrNot(row).contains(name)) return row;
			}
		}
		throw new AssertionError("no line " + name);
	}

	@Test
	public void cartQuantitiesSelectionDeleteAndCheckout() throws Exception {
		login(14006);
		ShoppingcartActivity cart = open(ShoppingcartActivity.class);
		// 保湿精华 2 x 29 + 深层补水护理卡 199 selected, 眼霜 not
		waitFor(() -> text(cart, R.id.tv_total_price).startsWith("257.00"));
		line(cart, "眼霜").findViewById(R.id.iv_choose_product).performClick();
		waitFor(() -> text(cart, R.id.tv_total_price).startsWith("316.00"));
		// Choose-all toggles: with every line selected, a tap clears all (0.00), and a second tap
		// selects all again (316.00).
		cart.findViewById(R.id.iv_choose_all).performClick(); // all were selected: none now
		waitFor(() -> text(cart, R.id.tv_total_price).startsWith("0.00"));
		cart.findViewById(R.id.iv_choose_all).performClick();
		waitFor(() -> text(cart, R.id.tv_total_price).startsWith("316.00"));
		cart.findViewById(R.id.btn_update_product).performClick();
		// In edit mode one more 保湿精华 adds 29: 316 + 29 = 345.
		line(cart, "保湿精华").findViewById(R.id.btn_product_add).performClick();
		waitFor(() -> text(cart, R.id.tv_total_price).startsWith("345.00"));
		// Deleting asks first. Once confirmed, 眼霜 leaves both the screen and the stub cart: 345 −
		// 59 = 286, with 2 lines left.
		line(cart, "眼霜").findViewById(R.id.btn_product_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(cart, R.id.tv_total_price).startsWith("286.00"));
		assertEquals(2, cart(14006).length());
		cart.findViewById(R.id.btn_pay).performClick();
		// The confirm-order screen opens after a reply, and it carries the selected total as
		// "286.00元".
		Activity confirm = started(cart);
		assertTrue(confirm instanceof com.dorlavo.beautifulcloud.view.shop.DoConfirmOrderActivity);
		assertEquals("286.00元", text(confirm, R.id.tx_zongjia));
	}
}
