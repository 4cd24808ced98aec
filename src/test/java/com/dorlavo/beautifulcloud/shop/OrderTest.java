/*
 * Robolectric tests that log in a prepared stub user, drive the shop's activities (checkout, my
 * orders and payment, addresses, coupons and cards, collections), then read that user's JSON
 * record on StubServer to check what the app sent. A few helpers look up an order in that record,
 * press a dialog's OK button, pick a coupon from the checkout, or find an order row by its text.
 * One test instead posts raw requests straight to the API and compares the refusal messages. The
 * per-test hooks log out and clear the Alipay answer, so every test starts logged out and with no
 * payment answer set.
 */
package com.dorlavo.beautifulcloud.shop;

import static com.dorlavo.beautifulcloud.shop.ShopTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.dorlavo.anaf.manage.DataManage;

import com.alipay.android.app.sdk.AliPay;
import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulDisCouponActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.ImageSetActivity;
import com.dorlavo.beautifulcloud.view.shop.CouponActivity;
import com.dorlavo.beautifulcloud.view.shop.DoCommentActivity;
import com.dorlavo.beautifulcloud.view.shop.DoMyOrderActivity;
import com.dorlavo.beautifulcloud.view.shop.DoOrdeComplete;
import com.dorlavo.beautifulcloud.view.shop.DoOrderDetilActivity;
import com.dorlavo.beautifulcloud.view.shop.DoOrderSuccessActivity;
import com.dorlavo.beautifulcloud.view.shop.DoXianjinquanActivity;
import com.dorlavo.beautifulcloud.view.shop.DoYilinquActivity;
import com.dorlavo.beautifulcloud.view.shop.DoYufukaActivity;
import com.dorlavo.beautifulcloud.view.shop.ShopDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.ShoppingcartActivity;
import com.dorlavo.beautifulcloud.view.shop.address.AddressEditActivity;
import com.dorlavo.beautifulcloud.view.shop.address.AreaListActivity;
import com.dorlavo.beautifulcloud.view.shop.address.CityActivity;
import com.dorlavo.beautifulcloud.view.shop.address.EditAddressActivity;
import com.dorlavo.beautifulcloud.view.shop.address.ProvinceActivity;
import com.dorlavo.beautifulcloud.view.shop.collection.CollectionActivity;
import com.dorlavo.beautifulcloud.view.shop.collection.NewsDetilActivity;
import com.dorlavo.beautifulcloud.view.shop.consultant.OrderConsultantActivity;
import com.dorlavo.beautifulcloud.view.shop.consultant.OrderConsultantDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.search.SearchActivity;

import stubserver.StubServer;

/** Checkout, my orders and payment, addresses, coupons and cards, collections. */
public class OrderTest extends AppTestBase {

	/**
	 * Logs out before every test, so no test inherits the session of the one before; each test's
	 * own login call picks the user whose prepared data it relies on.
	 */
	@Before
	public void loggedOut() {
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
	}

	/**
	 * Clears the Alipay answer after every test, so the paid answer set by one test cannot turn
	 * the payment in another test, which expects it to stay unpaid, into a success.
	 */
	@After
	public void unpaid() {
		AliPay.setAnswer(null);
	}

	/**
	 * Scans the stub user's orders one by one and returns the first whose ordernumber matches
	 * exactly, or null when no order has that number.
	 */
	static JSONObject order(int user, String number) throws Exception {
		JSONArray os = StubServer.user(user).getJSONArray("orders");
		for (int i = 0; i < os.length(); i++)
			if (os.getJSONObject(i).getString("ordernumber").equals(number)) return os.getJSONObject(i);
		return null;
	}

	/**
	 * Presses the positive button of the most recent dialog; the dialog must be an AlertDialog or
	 * the cast fails.
	 */
	static void confirm() {
		// Runs the main looper's pending work first, so a dialog that a click has only posted is
		// shown before the latest one is taken.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Picks a coupon on the coupon page the checkout opens, and comes back. */
	static void pickCoupon(ActivityController<? extends Activity> checkout, String name) throws Exception {
		// Opening the coupon row must start the next activity, which must be the coupon page.
		checkout.get().findViewById(R.id.layout_youhui).performClick();
		Activity coupons = startNext(checkout.get());
		assertTrue(coupons instanceof CouponActivity);
		ListView list = coupons.findViewById(R.id.list_city);
		// Waits for exactly two rows, the two coupons the checkout test's user holds; with any
		// other count the wait cannot succeed.
		waitFor(() -> rows(list).size() == 2);
		tapRow(list, name);
		// Pauses and resumes the checkout as coming back from the coupon page would, so the pick
		// shows on it before the caller reads the totals.
		checkout.pause().resume();
	}

	@Test
	public void checkoutWithAddressCouponPayTypeAndPhone() throws Exception {
		// Worked numbers for this test: three items make 117.00, so the 满100减20 coupon gives
		// 117.00 − 20 = 97.00, and the 满500减100 coupon is refused because 117.00 is below 500.
		login(14002); // 洁面乳 x3 in the cart, coupons 满100减20 and 满500减100
		Object[] me = {"userid", "14002", "token", "shop14002"};
		// Removes the user's address 1 first, so the checkout opens with the no-address hint
		// showing and the coupons are picked before any address exists.
		post("DelOrDefaultAddress", cat(me, "addressid", "1", "action", 1)); // no address yet: the coupon comes first
		ShoppingcartActivity cart = open(ShoppingcartActivity.class);
		waitFor(() -> text(cart, R.id.tv_total_price).startsWith("117.00"));
		cart.findViewById(R.id.btn_pay).performClick();
		ActivityController<? extends Activity> page = startedController(cart);
		Activity confirm = page.get();
		waitFor(() -> confirm.findViewById(R.id.tv_address_hint).getVisibility() == View.VISIBLE);
		assertEquals("117.00元", text(confirm, R.id.tx_zongjia));
		// a coupon below the total is taken off; one above it is refused and drops the first too
		pickCoupon(page, "满100减20现金券");
		assertEquals("97.00元", text(confirm, R.id.tx_zongjia));
		pickCoupon(page, "满500减100现金券");
		// The refused coupon clears the one picked before, so the total goes back to the full
		// 117.00 and the coupon text is empty.
		assertTrue(toast().startsWith("购买金额需大于等于500"));
		assertEquals("117.00元", text(confirm, R.id.tx_zongjia));
		assertEquals("", text(confirm, R.id.tx_youhuiquan));
		pickCoupon(page, "满100减20现金券");
		assertEquals("97.00元", text(confirm, R.id.tx_zongjia));
		// Addressid "-1" asks the server for a new address; it is given id 1, which the committed
		// order is checked against further down.
		post("AddModifyAddress", cat(me, "addressid", "-1", "buyername", "张三", "buyerphone", "13900000002", "addressquyu", "北京北京东城区", "addresslu", "长安街1号"));
		// the address row opens the address list
		confirm.findViewById(R.id.tv_address_hint).performClick();
		Activity addresses = startNext(confirm);
		ListView list3 = addresses.findViewById(R.id.list_address);
		waitFor(() -> rows(list3).size() == 1);
		tapRow(list3, "张三");
		// Resuming the checkout after the address pick must keep the coupon already chosen, as the
		// next two checks show.
		page.pause().resume();
		assertEquals("张三", text(confirm, R.id.tv_name));
		assertEquals("使用20.0元现金券", text(confirm, R.id.tx_youhuiquan));
		assertEquals("97.00元", text(confirm, R.id.tx_zongjia));
		confirm.findViewById(R.id.image_huodao).performClick();
		type(confirm, R.id.ed_address_hint, "12345");
		confirm.findViewById(R.id.btn_ok).performClick();
		// A phone of five digits is refused with a toast, and no page is started.
		assertEquals("请填写正确的手机号码", toast());
		type(confirm, R.id.ed_address_hint, "13900000002");
		confirm.findViewById(R.id.btn_ok).performClick();
		Activity complete = started(confirm);
		assertTrue(complete instanceof DoOrdeComplete);
		assertEquals("97.00元", text(complete, R.id.tx_dingdanjine));
		JSONObject order = order(14002, text(complete, R.id.tx_dingdanhao));
		// Paytype 1 comes from tapping the image_huodao option; the total sent is the one after
		// the coupon.
		assertEquals(1, order.getInt("paytype"));
		assertEquals("1", order.getJSONObject("address").getString("addressid"));
		// Committing the order also empties the user's cart on the server.
		assertEquals(0, cart(14002).length());
		// The coupon used on the order is taken out of the user's tickets, leaving one id.
		assertEquals("[\"60002\"]", StubServer.user(14002).getJSONArray("tickets").toString());
		// cancelled, the cash-on-delivery order shows as cancelled in my orders
		post("ChangeOrderStatus", cat(me, "ordernumber", order.getString("ordernumber"), "type", 1));
		// The my-orders page reads order_type from its page data, so it must be set before the
		// page opens.
		DataManage.LookupPageData(PageDataKey.myorder).put("order_type", 0);
		DoMyOrderActivity orders = open(DoMyOrderActivity.class);
		ListView mine = orders.findViewById(R.id.list_myorder);
		waitFor(() -> rows(mine).size() == 1);
		// The cancelled order's row shows the btn_quxiao view, checked on a row drawn fresh from
		// the adapter.
		assertEquals(View.VISIBLE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.btn_quxiao).getVisibility()); // 已取消
	}

	/** The row of my orders that shows this order's text, drawn as the list draws it. */
	static View orderRow(ListView list, String text) {
		// Draws each row anew with getView(i, null, list), joins all its texts with "|", and
		// returns the first row whose joined text contains the given text, so a text on several
		// rows finds the earliest.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (String.join("|", visibleOrNot(row)).contains(text)) return row;
		}
		// Lists every row's text in the failure message, so a missing order shows what the list
		// held.
		throw new AssertionError("no order " + text + " in " + rows(list));
	}

	@Test
	public void myOrdersPayUnpaidCancelReviewAndDetail() throws Exception {
		// Order statuses checked below: the unpaid order starts at 1 and becomes 0 when cancelled;
		// the order to review becomes 4 once reviewed.
		login(14004); // 2014000002 unpaid online, 2014000001 to review
		DataManage.LookupPageData(PageDataKey.myorder).put("order_type", 0);
		ActivityController<DoMyOrderActivity> page = Robolectric.buildActivity(DoMyOrderActivity.class).setup();
		DoMyOrderActivity orders = page.get();
		ListView list = orders.findViewById(R.id.list_myorder);
		waitFor(() -> rows(list).size() == 2);
		assertTrue(rows(list).get(0).contains("深层补水护理卡"));
		// Alipay answers unpaid: no success page, the order stays unpaid
		orderRow(list, "付款").findViewById(R.id.btn_ok).performClick();
		// With no answer set the payment fails; the pause and the looper idle let its result reach
		// the main thread, so a success page, if one were started, would be seen.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(orders).peekNextStartedActivity());
		assertEquals(1, order(14004, "2014000002").getInt("orderstatus"));
		orderRow(list, "取消订单").findViewById(R.id.btn_cancel).performClick();
		// The cancelled order is the list's first row.
		waitFor(() -> rows(list).get(0).contains("已取消"));
		assertEquals(0, order(14004, "2014000002").getInt("orderstatus"));
		// review both goods of the other order
		orderRow(list, "评价").findViewById(R.id.btn_ok).performClick();
		Activity review = startNext(orders);
		assertTrue(review instanceof DoCommentActivity);
		// Sending the review with every box empty is refused with a toast.
		review.findViewById(R.id.title_right_btn).performClick();
		assertEquals("请填写评价", toast());
		android.view.ViewGroup boxes = review.findViewById(R.id.layoutadd);
		// Each goods of the order has its own box, so each box gets its own text.
		for (int i = 0; i < boxes.getChildCount(); i++)
			((android.widget.EditText) boxes.getChildAt(i).findViewById(R.id.ed_comment)).setText("很满意" + i);
		review.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> "评价成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(4, order(14004, "2014000001").getInt("orderstatus"));
		// Pausing and resuming the page reloads the list, so the second row shows the order as
		// reviewed.
		page.pause().resume();
		waitFor(() -> rows(list).get(1).contains("已评价"));
		// a row opens the order's detail
		orderRow(list, "已评价").performClick();
		Activity detail = startNext(orders);
		assertTrue(detail instanceof DoOrderDetilActivity);
		// The goods name may only appear once the detail has loaded, so the test waits for it
		// among all visible texts.
		waitFor(() -> String.join("", visibleTexts(detail.getWindow().getDecorView())).contains("美白嫩肤护理卡"));
	}

	@Test
	public void paidOrderOpensItsSalonConsultants() throws Exception {
		login(14007); // 2014000003: a beauty card of 美丽沙龙, unpaid
		// Sets an answer that makes the payment succeed, as the status 2 checked below shows.
		AliPay.setAnswer("resultStatus={9000};memo={};result={}");
		DataManage.LookupPageData(PageDataKey.myorder).put("order_type", 1);
		DoMyOrderActivity orders = open(DoMyOrderActivity.class);
		ListView list = orders.findViewById(R.id.list_myorder);
		waitFor(() -> rows(list).size() == 1);
		orderRow(list, "付款").findViewById(R.id.btn_ok).performClick();
		Activity success = started(orders);
		assertTrue(success instanceof DoOrderSuccessActivity);
		// No second activity is queued, so the success page was started only once.
		assertNull(shadowOf(orders).peekNextStartedActivity()); // opened once
		assertEquals(2, order(14007, "2014000003").getInt("orderstatus"));
		// The success page's tx_pay view leads to the consultants of the order's goods.
		success.findViewById(R.id.tx_pay).performClick();
		Activity consultant = startNext(success);
		assertTrue(consultant instanceof OrderConsultantActivity);
		ListView goods = consultant.findViewById(R.id.list_order_consultant);
		waitFor(() -> rows(goods).size() == 1);
		tapRow(goods, "深层补水护理卡");
		Activity salon = startNext(consultant);
		assertTrue(salon instanceof OrderConsultantDetailActivity);
		waitFor(() -> text(salon, R.id.tv_name).equals("美丽沙龙"));
		// The consultant's name is searched in every text of the page, visible or not.
		assertTrue(String.join("", visibleOrNot(salon.getWindow().getDecorView())).contains("王顾问"));
	}

	@Test
	public void addressesAddEditDeleteAndDefault() throws Exception {
		login(14003); // one address, 李四
		AddressEditActivity manage = open(AddressEditActivity.class);
		ListView list = manage.findViewById(R.id.list_address);
		waitFor(() -> rows(list).size() == 1);
		manage.findViewById(R.id.iv_edit).performClick();
		ActivityController<? extends Activity> page = next(manage);
		Activity add = page.get();
		type(add, R.id.et_address_name, "王五");
		add.findViewById(R.id.tv_save).performClick();
		// A name alone is refused first for the missing phone.
		assertEquals(add.getString(R.string.msg_address_phone_null), toast());
		type(add, R.id.et_address_phone, "13900000005");
		type(add, R.id.et_address_postcode, "200001");
		add.findViewById(R.id.tv_save).performClick();
		// With phone and postcode given, the missing region is refused next.
		assertEquals(add.getString(R.string.msg_address_region_null), toast());
		// province, city, then the first district of the city
		add.findViewById(R.id.layout_region).performClick();
		Activity province = startNext(add);
		assertTrue(province instanceof ProvinceActivity);
		// The region is chosen in three lists in turn: province, then city, then district.
		tapRow(province.findViewById(R.id.list_city), "上海市");
		Activity city = startNext(province);
		assertTrue(city instanceof CityActivity);
		tapRow(city.findViewById(R.id.list_city), "上海市");
		Activity area = startNext(city);
		assertTrue(area instanceof AreaListActivity);
		tapRow(area.findViewById(R.id.list_city), "黄浦区");
		page.pause().resume();
		// The region text joins the chosen names with single spaces.
		assertEquals("上海市 上海市 黄浦区", text(add, R.id.tv_address_region));
		// a city with no districts takes the earlier district away
		add.findViewById(R.id.layout_region).performClick();
		province = startNext(add);
		tapRow(province.findViewById(R.id.list_city), "浙江省");
		city = startNext(province);
		tapRow(city.findViewById(R.id.list_city), "宁波市");
		page.pause().resume();
		assertEquals("浙江省 宁波市", text(add, R.id.tv_address_region));
		type(add, R.id.et_address, "外滩5号");
		// Marking the new address as default must take the flag from the old one, so the user
		// keeps one default.
		add.findViewById(R.id.iv_address_default).performClick();
		add.findViewById(R.id.tv_save).performClick();
		waitFor(() -> StubServer.user(14003).getJSONArray("addresses").length() == 2);
		JSONObject added = StubServer.user(14003).getJSONArray("addresses").getJSONObject(1);
		assertEquals("外滩5号", added.getString("addresslu"));
		assertEquals(1, added.getInt("isdefault"));
		assertEquals(0, StubServer.user(14003).getJSONArray("addresses").getJSONObject(0).getInt("isdefault"));
		// edit the first one back to the default, then delete the new one
		DataManage.LookupPageData(PageDataKey.editAddress).put("address", StubServer.user(14003).getJSONArray("addresses").getJSONObject(0));
		EditAddressActivity edit = open(EditAddressActivity.class);
		type(edit, R.id.et_address_name, "李四四");
		edit.findViewById(R.id.iv_address_default).performClick();
		edit.findViewById(R.id.tv_save).performClick();
		waitFor(() -> StubServer.user(14003).getJSONArray("addresses").getJSONObject(0).getInt("isdefault") == 1);
		assertEquals("李四四", StubServer.user(14003).getJSONArray("addresses").getJSONObject(0).getString("buyername"));
		DataManage.LookupPageData(PageDataKey.editAddress).put("address", StubServer.user(14003).getJSONArray("addresses").getJSONObject(1));
		EditAddressActivity delete = open(EditAddressActivity.class);
		delete.findViewById(R.id.btn_address_del).performClick();
		// Deleting asks first; only pressing OK sends the request.
		confirm();
		waitFor(() -> StubServer.user(14003).getJSONArray("addresses").length() == 1);
	}

	@Test
	public void couponsAndPrepaidCards() throws Exception {
		// The coupon and the paid card below belong to this user's prepared data.
		login(14008); // coupon 满100减20, a paid order of one 美白嫩肤护理卡
		DoXianjinquanActivity cash = open(DoXianjinquanActivity.class);
		ListView list = cash.findViewById(R.id.list_xianjin);
		waitFor(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).contains("满100减20现金券"));
		DoYilinquActivity taken = open(DoYilinquActivity.class);
		ListView list2 = taken.findViewById(R.id.list_xianjin);
		waitFor(() -> rows(list2).size() == 1);
		tapRow(list2, "满100减20现金券");
		assertTrue(startNext(taken) instanceof BeautifulDisCouponActivity);
		// Tapping a taken coupon stores its ticket id in the DiscountCoupon page data for the
		// coupon page it opens.
		assertEquals("Q60001", DataManage.LookupPageData(PageDataKey.DiscountCoupon).getString("ticketid_s"));
		DoYufukaActivity cards = open(DoYufukaActivity.class);
		ListView list3 = cards.findViewById(R.id.list_xianjin);
		waitFor(() -> rows(list3).size() == 1);
		assertTrue(rows(list3).get(0).contains("美白嫩肤护理卡"));
	}

	@Test
	public void collectionsAndTheirSearch() throws Exception {
		// Lists show the latest collected first, so 全身舒缓护理卡 and the article are the first rows.
		login(14005); // collected 眼霜, then 全身舒缓护理卡; a photo set, then an article
		CollectionActivity collection = open(CollectionActivity.class);
		ListView goods = collection.findViewById(R.id.list_collection_shop);
		waitFor(() -> rows(goods).size() == 2);
		assertTrue(rows(goods).get(0).contains("全身舒缓护理卡"));
		tapRow(goods, "眼霜");
		assertTrue(startNext(collection) instanceof ShopDetailActivity);
		collection.findViewById(R.id.iv_search).performClick();
		SearchActivity search = (SearchActivity) startNext(collection);
		type(search, R.id.et_search, "护理");
		search.findViewById(R.id.btn_search).performClick();
		Activity result = startNext(search);
		ListView found = result.findViewById(R.id.list_search_collection_shop);
		waitFor(() -> rows(found).size() == 1);
		// the reply to the online status the app sends on leaving is not taken for the results
		BaseActivity.reqestUpdateOnlineStatus((BaseActivity) result, 0);
		waitFor(() -> StubServer.user(14005).optInt("statusReports") == 1);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, found.getVisibility());
		tapRow(found, "全身舒缓护理卡");
		assertTrue(startNext(result) instanceof ShopDetailActivity);
		// the news collected: an article opens its page, a photo set its pictures
		collection.findViewById(R.id.btn_collection_beauty).performClick();
		ListView news = collection.findViewById(R.id.list_collection_beauty);
		waitFor(() -> rows(news).size() == 2);
		assertTrue(rows(news).get(0).contains("防晒的五个误区"));
		tapRow(news, "防晒的五个误区");
		assertTrue(startNext(collection) instanceof NewsDetilActivity);
		tapRow(news, "按摩手法图解");
		assertTrue(startNext(collection) instanceof ImageSetActivity);
	}

	/**
	 * Puts the alternating key/value pairs into one JSON object; a later duplicate key replaces an
	 * earlier one, and an odd count runs past the array.
	 */
	static JSONObject post(String type, Object... kv) throws Exception {
		JSONObject p = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
		// Posts to the API base in the beautifulcloud.api system property with the request type
		// appended.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("beautifulcloud.api") + type).openConnection();
		c.setDoOutput(true);
		// Writing a body with doOutput set turns the request into a POST; the body is "p="
		// followed by the URL-encoded JSON in UTF-8.
		c.getOutputStream().write(("p=" + java.net.URLEncoder.encode(p.toString(), "UTF-8")).getBytes("UTF-8"));
		// Reads the whole reply as UTF-8 and parses it as one JSON object.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/**
	 * A reply with response 1 gives its failmsg; any other reply is returned whole, so a failed
	 * check shows what came back instead of an empty string.
	 */
	static String refusal(JSONObject reply) {
		return reply.optInt("response") == 1 ? reply.optString("failmsg") : reply.toString();
	}

	@Test
	public void serverRefusesWhatTheRulesForbid() throws Exception {
		// a shopper's own requests need its token; the collect request sends it as "toten"
		assertEquals(201, post("ShoppingCarInfo", "userid", "14009", "token", "bad").getJSONObject("z").getInt("a"));
		assertEquals(201, post("CollectNewsOrGoods", "userid", "14009", "toten", "bad", "newsorgoodsid", "50101", "type", 2).getJSONObject("z").getInt("a"));
		Object[] me = {"userid", "14009", "token", "shop14009"};
		// an auction goods is bought one at a time
		assertEquals("竞拍商品只能购买一件", refusal(post("AddToShoppingCar", cat(me, "goodsid", "50108", "goodscount", 2))));
		// A single auction item is accepted, and response 0 marks the success.
		assertEquals(0, post("AddToShoppingCar", cat(me, "goodsid", "50108", "goodscount", 1)).getInt("response"));
		assertEquals("竞拍商品只能购买一件", refusal(post("ShoppingCarModify", cat(me, "goodsid", "50108", "count", 2))));
		assertEquals("商品数量不能小于1", refusal(post("ShoppingCarModify", cat(me, "goodsid", "50108", "count", 0))));
		// an order needs an address of the shopper, a phone, and a total that reaches the coupon
		Object[] order = cat(me, "type", 1, "paytype", 0, "duanxinphone", "13900000009", "ticketid", "Q60002");
		// Address 9 does not belong to this shopper.
		assertEquals("请选择收货地址", refusal(post("CommitOrder", cat(order, "addressid", "9"))));
		assertEquals("请填写正确的手机号码", refusal(post("CommitOrder", cat(order, "addressid", "1", "duanxinphone", "1390"))));
		// With a valid address and phone, the cart total is below the 500 the coupon needs.
		assertEquals("购买金额需大于等于500才能使用该优惠券", refusal(post("CommitOrder", cat(order, "addressid", "1"))));
		// Type 2 buys goods 50001 directly; asking to pay it on delivery is refused.
		assertEquals("美容卡只能在线支付", refusal(post("CommitOrder", cat(me, "type", 2, "goodsid", "50001", "goodscount", 1,
				"paytype", 1, "addressid", "1", "duanxinphone", "13900000009"))));
		// only an unpaid order is cancelled, only an order to review is reviewed
		assertEquals("该订单不能取消", refusal(post("ChangeOrderStatus", cat(me, "ordernumber", "2014000005", "type", 1))));
		assertEquals("该订单不能评价", refusal(post("PublishComment", cat(me, "ordernumber", "2014000005",
				"goodscomment", new JSONArray().put(new JSONObject().put("goodsid", "50001").put("comment", "好"))))));
		// an address needs every field and a mobile number
		assertEquals("手机号码格式不正确", refusal(post("AddModifyAddress", cat(me, "addressid", "-1", "buyername", "赵六",
				"buyerphone", "010", "addressquyu", "北京", "addresslu", "一号"))));
		// With the right token the collect is answered that goods 50101 is already collected by
		// this user.
		assertEquals("已经收藏过了", refusal(post("CollectNewsOrGoods", "userid", "14009", "toten", "shop14009", "newsorgoodsid", "50101", "type", 2)));
	}

	/**
	 * Returns a new array holding a's items and then b's, without changing either; for example 4
	 * items plus 2 make 6.
	 */
	static Object[] cat(Object[] a, Object... b) {
		// copyOf keeps a and pads with nulls up to the full length; arraycopy then fills those
		// slots from b.
		Object[] c = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
