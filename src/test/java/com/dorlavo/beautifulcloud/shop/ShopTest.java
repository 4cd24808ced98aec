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
import org.json.JSONObject;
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
import com.dorlavo.beautifulcloud.view.beautyNewPlan.SelectedCityActivity;
import com.dorlavo.beautifulcloud.view.shop.BeautyCardActivity;
import com.dorlavo.beautifulcloud.view.shop.DoShopActivity;
import com.dorlavo.beautifulcloud.view.shop.FilterActivity;
import com.dorlavo.beautifulcloud.view.shop.ProductActivity;
import com.dorlavo.beautifulcloud.view.shop.ShopDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.ShoppingcartActivity;
import com.dorlavo.beautifulcloud.view.shop.search.SearchActivity;
import com.dorlavo.beautifulcloud.view.shop.search.SearchResultActivity;

import stubserver.StubServer;

/** The shop: its tab, browsing and searching goods, a goods' detail, the cart. */
public class ShopTest extends AppTestBase {

	@Before
	public void loggedOut() {
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
		LocalBusiness.getInstance().setShoppingcartNum(0);
	}

	/** Logs in the seed shopper 140xx (its token is in seed-shop.json). */
	static void login(int id) {
		LocalBusiness.setUserId(String.valueOf(id), RuntimeEnvironment.getApplication());
		LocalBusiness.setUserToken("shop" + id, RuntimeEnvironment.getApplication());
	}

	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean shows(Activity a, String text) {
		return visibleTexts(a.getWindow().getDecorView()).contains(text);
	}

	/** The texts of each row of a list (its header and footer left out), joined by "|". */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(String.join("|", visibleOrNot(list.getAdapter().getView(i, null, list))));
		return out;
	}

	/** Taps the list's first row that shows this text. */
	static void tapRow(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				int at = i + list.getHeaderViewsCount();
				list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows);
	}

	/** Taps the "more" footer of a paged list. */
	static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	static List<String> visibleOrNot(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(visibleOrNot(((android.view.ViewGroup) v).getChildAt(i)));
		return out;
	}

	static JSONArray cart(int id) throws Exception {
		JSONArray c = StubServer.user(id).optJSONArray("cart");
		return c == null ? new JSONArray() : c;
	}

	@Test
	public void shopTabShowsCarouselTilesAndCartBadge() throws Exception {
		login(14001);
		DoShopActivity shop = open(DoShopActivity.class);
		View cards = shop.findViewById(R.id.layout_image_list), makeup = shop.findViewById(R.id.layout_image_caizhuang);
		waitFor(() -> ((android.view.ViewGroup) makeup).getChildCount() == 4 && shop.findViewById(R.id.message_txt).isShown());
		assertEquals(4, ((android.view.ViewGroup) cards).getChildCount());
		assertEquals("2", text(shop, R.id.message_txt));
		assertTrue(((android.view.ViewGroup) shop.findViewById(R.id.home_image_list)).getChildCount() > 0);
		// the first card tile is the best-selling card
		assertTrue(visibleOrNot(((android.view.ViewGroup) cards).getChildAt(0)).contains("深层补水护理卡"));
		((android.view.ViewGroup) cards).getChildAt(0).findViewById(R.id.item_layout).performClick();
		assertTrue(startNext(shop) instanceof ShopDetailActivity);
		shop.findViewById(R.id.tx_checkmore).performClick();
		assertTrue(startNext(shop) instanceof ProductActivity);
		shop.findViewById(R.id.tx_checkmore_ka).performClick();
		assertTrue(startNext(shop) instanceof BeautyCardActivity);
	}

	@Test
	public void productsSortPageAndFilterByCategory() throws Exception {
		ActivityController<ProductActivity> page = Robolectric.buildActivity(ProductActivity.class).setup();
		ProductActivity products = page.get();
		ListView list = products.findViewById(R.id.list_product);
		waitFor(() -> rows(list).size() == 10);
		assertTrue(rows(list).toString(), rows(list).get(0).contains("保湿精华")); // best seller first
		loadMore(list);
		waitFor(() -> rows(list).size() == 11);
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
		page.pause().resume();
		waitFor(() -> rows(list).size() == 5);
		assertEquals("彩妆", text(products, R.id.tv_title));
		tapRow(list, "口红");
		assertTrue(startNext(products) instanceof ShopDetailActivity);
	}
}
