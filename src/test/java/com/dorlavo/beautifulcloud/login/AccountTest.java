/*
 * Tests the account flows of the app: registering, phone login, Sina and QQ login, password reset,
 * expired sessions and logout. Each test runs Robolectric activities against a stub server, reads
 * codes and user records from that server, and reads the app's stored session through
 * LocalBusiness. Before each test a device IMEI is set and any login is cleared, and after each
 * test the third-party sign-in answers are reset so none carries over. Accounts can also be made,
 * or sessions ended, straight over HTTP with post, which calls the same API the screens use.
 */
package com.dorlavo.beautifulcloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.push.GexinSdkMsgReceiver;
import com.dorlavo.beautifulcloud.view.login.BusinessCloudLoginActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.login.UserPasswordResetActivity;
import com.dorlavo.beautifulcloud.view.login.UserRegisterActivity;
import com.dorlavo.beautifulcloud.view.more.MoreActivity;
import com.dorlavo.beautifulcloud.view.shop.DoShopActivity;
import com.sina.weibo.sdk.WeiboSDK;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.sso.SsoHandler;

import stubserver.StubServer;

/** Accounts: register, phone and third-party login, password reset, session expiry and logout. */
public class AccountTest extends AppTestBase {

	private Context app;

	/** A phone with an IMEI (the IM login's device token) on which nobody is logged in. */
	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		// The IMEI is the device token the IM login sends, so it must be set before any login
		// starts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866000000000001");
		// Logging out first means no session from an earlier test carries over.
		LocalBusiness.logout(app);
	}

	@After
	public void signInsCancel() {
		// Clears the answers given to the Weibo and Tencent sign-in classes, so a sign-in set up
		// in one test cannot answer another test.
		WeiboSDK.setSupported(false);
		SsoHandler.setAnswer(null);
		AccountAPI.setAnswer(null);
		Tencent.setAnswer(null);
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static void login(Activity page, String phone, String password) {
		type(page, R.id.et_user_name, phone);
		type(page, R.id.et_user_passward, password);
		page.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in on the login screen and waits until the screen has closed and the profile, asked last, is in. */
	private static void loginAndLeave(Activity page, String phone, String password) throws Exception {
		login(page, phone, password);
		// The wait ends only once the screen has closed, a user id is stored, the server has that
		// id with this phone, and the stored screen name equals the server's name. The profile is
		// asked for last, so its arrival marks the end of the login's requests.
		waitFor(() -> page.isFinishing() && userId() > 0 && phone.equals(StubServer.user(userId()).optString("phone"))
				&& StubServer.user(userId()).getString("name").equals(LocalBusiness.getUserScreenName(page)));
	}

	private static void click(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's posted work, such as starting the next activity,
		// before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int userId() {
		// Returns -1 when no id is stored, so a check of userId() > 0 means a login has stored its
		// id.
		return LocalBusiness.getUserId().isEmpty() ? -1 : Integer.parseInt(LocalBusiness.getUserId());
	}

	private static String toast() {
		// The looper is idled first so a toast posted by the last click is shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** A phone account made on the server as the register screen makes it. */
	private static void account(String phone, String password) throws Exception {
		// The two requests the register screen makes: ask for a code, then register with the code
		// the stub server issued for that phone.
		post("Yanzhengma", new JSONObject().put("a", phone).put("b", "0"));
		post("Register", new JSONObject().put("a", phone).put("b", phone).put("c", StubServer.code(phone)).put("d", password));
	}

	public static JSONObject post(String type, JSONObject p) throws Exception {
		// The URL is the base from the beautifulcloud.api system property plus the request type.
		// The JSON is sent form-encoded as p. For example, {"a":"10001"} goes out as
		// p=%7B%22a%22%3A%2210001%22%7D, and the reply body is parsed as JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("beautifulcloud.api") + type).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("p=" + URLEncoder.encode(p.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void registerThenLogin() throws Exception {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.tv_apply_register).performClick();
		Activity register = startNext(login);
		assertTrue(register instanceof UserRegisterActivity);
		type(register, R.id.et_register_phone, "13900000001");
		register.findViewById(R.id.btn_identify_code).performClick();
		// The code exists only once the stub server has answered the code request, so it is read
		// after this wait.
		waitFor(() -> StubServer.code("13900000001") != null);
		type(register, R.id.ed_register_name, "新人");
		type(register, R.id.et_register_identify_code, StubServer.code("13900000001"));
		type(register, R.id.et_register_password, "abc123");
		type(register, R.id.et_register_password_again, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		waitFor(() -> "注册成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
		// A successful register shows its toast and then starts the login screen, on which the new
		// account logs in.
		Activity again = startNext(register);
		assertTrue(again instanceof UserLoginActivity);
		loginAndLeave(again, "13900000001", "abc123");
		assertEquals("新人", StubServer.user(userId()).getString("name"));
	}

	@Test
	public void registerShowsWhyItIsRefused() throws Exception {
		Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.et_register_phone, "13800000001");
		register.findViewById(R.id.btn_identify_code).performClick();
		// A phone number that is already registered is refused at the code request, before any
		// code is sent.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.ed_register_name, "新人");
		type(register, R.id.et_register_phone, "13900000002");
		type(register, R.id.et_register_identify_code, "000000");
		type(register, R.id.et_register_password, "abc123");
		type(register, R.id.et_register_password_again, "abc124");
		register.findViewById(R.id.btn_register).performClick();
		// Mismatched passwords are checked on the screen without a request, so the toast is there
		// at once and no wait is needed.
		assertEquals(app.getString(R.string.msg_password_inequal), toast());
		type(register, R.id.et_register_password_again, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		// With matching passwords, the wrong code reaches the server, and the refusal comes back
		// asynchronously.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phoneLogin() throws Exception {
		// the device's position and the push SDK's client id, as they arrive on a phone
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		// A GPS fix and a push client-id broadcast are given before login, so the login can send
		// both to the server.
		here.setLongitude(116.4);
		here.setLatitude(39.9);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		app.sendBroadcast(new Intent("com.igexin.sdk.action.com.dorlavo.beautifulcloud").putExtra("action", 10002)
				.putExtra("clientid", "cid-13800000001"));
		Activity page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		loginAndLeave(page, "13800000001", "123456");
		// The login is complete once friend lists 0 and 1 are stored and the server has the
		// location and client id.
		waitFor(() -> Facade4db.searchFriendList(0) != null && Facade4db.searchFriendList(1) != null
				&& StubServer.user(10001).has("location") && StubServer.user(10001).has("clientid"));
		assertEquals(StubServer.user(10001).getString("token"), LocalBusiness.getUserToken());
		assertTrue(LocalBusiness.isLogin(app));
		assertEquals(2, Facade4db.searchFriendList(0).length());
		assertEquals(1, Facade4db.searchFriendList(1).length());
		assertEquals(39.9, StubServer.user(10001).getJSONObject("location").getDouble("lat"), 1e-9);
		assertEquals(GexinSdkMsgReceiver.clientid, StubServer.user(10001).getString("clientid"));
	}

	@Test
	public void loginRefusesBadInputAndWrongPassword() throws Exception {
		Activity page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// A 10-digit phone number is refused on the screen, and so are passwords of 5 and 11
		// characters. A 7-character password passes these checks and is refused by the server.
		login(page, "1380000000", "123456");
		assertEquals(app.getString(R.string.msg_input_phone), toast());
		login(page, "13800000001", "12345");
		assertEquals(app.getString(R.string.msg_password_len), toast());
		login(page, "13800000001", "12345678901");
		assertEquals(app.getString(R.string.msg_password_len), toast());
		login(page, "13800000001", "1234567");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the screen open and stores no login.
		assertFalse(page.isFinishing());
		assertFalse(LocalBusiness.isLogin(app));
	}

	@Test
	public void resetPasswordThenLogin() throws Exception {
		// The account is made over HTTP, so the reset starts from an existing account with a known
		// old password.
		account("13900000003", "old123");
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		Activity reset = startNext(login);
		assertTrue(reset instanceof UserPasswordResetActivity);
		type(reset, R.id.et_register_phone, "13900000003");
		reset.findViewById(R.id.btn_identify_code).performClick();
		waitFor(() -> StubServer.code("13900000003") != null);
		type(reset, R.id.et_register_identify_code, StubServer.code("13900000003"));
		type(reset, R.id.et_new_password, "new123");
		type(reset, R.id.et_new_password_again, "new123");
		reset.findViewById(R.id.btn_submit).performClick();
		// The reset screen finishes on success, and the screen it starts next must be the login
		// screen.
		waitFor(() -> reset.isFinishing());
		Activity again = startNext(reset);
		assertTrue(again instanceof UserLoginActivity);
		loginAndLeave(again, "13900000003", "new123");
	}

	@Test
	public void expiredSessionOpensLogin() throws Exception {
		account("13900000004", "abc123");
		loginAndLeave(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), "13900000004", "abc123");
		// Logging out over HTTP ends the token on the server while the app still holds it, so
		// MoreActivity's next request meets an expired session.
		post("LoginOut", new JSONObject().put("a", LocalBusiness.getUserId()));
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
		// that reads it below.
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertFalse(LocalBusiness.isLogin(app));
	}

	@Test
	public void expiredEnterpriseSessionOpensEnterpriseLogin() throws Exception {
		Activity login = Robolectric.buildActivity(BusinessCloudLoginActivity.class).setup().get();
		type(login, R.id.et_user_name, "dianzhang");
		type(login, R.id.et_user_passward, "123456");
		login.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> login.isFinishing());
		settle(); // the login's own requests (UploadClientId) are answered before the token goes
		post("LoginOut", new JSONObject().put("a", LocalBusiness.getBusinessUserId()));
		Activity home = startNext(login);
		// The enterprise home meets the ended token and sends the user back to the enterprise
		// login, not the phone login.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(BusinessCloudLoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(LocalBusiness.isBusinessLogin(app));
	}

	@Test
	public void logoutThenCartAsksForLogin() throws Exception {
		account("13900000005", "abc123");
		loginAndLeave(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), "13900000005", "abc123");
		// The id is saved before logout, because logout clears the stored user id and the server
		// check below needs it.
		int id = userId();
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.btn_removelogin).performClick();
		// The completion dialog shows at once, while the server drops the token asynchronously, so
		// the token removal is waited for separately.
		AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.tv_exitlogin_complete), shadowOf(done).getMessage().toString());
		waitFor(() -> !StubServer.user(id).has("token"));
		assertFalse(LocalBusiness.isLogin(app));
		click(done);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		Activity shop = Robolectric.buildActivity(DoShopActivity.class).setup().get();
		// With nobody logged in, opening the cart asks for login, and confirming the dialog opens
		// the login screen.
		shop.findViewById(R.id.image_goshopping).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.msg_no_login), shadowOf(ask).getMessage().toString());
		click(ask);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinaLogin() throws Exception {
		// Weibo SSO is marked as supported and given a granted token, and the account API returns
		// uid 5550001. The server should record the third-party id as "1:5550001".
		WeiboSDK.setSupported(true);
		Bundle granted = new Bundle();
		granted.putString("access_token", "sina-token-1");
		granted.putString("expires_in", "3600");
		SsoHandler.setAnswer(granted);
		AccountAPI.setAnswer("{\"uid\":\"5550001\"}");
		Activity page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		page.findViewById(R.id.iv_login_sina).performClick();
		waitFor(() -> page.isFinishing() && userId() > 0);
		assertEquals("1:5550001", StubServer.user(userId()).getString("third"));
		assertTrue(LocalBusiness.isLogin(app));
	}

	@Test
	public void qqLogin() throws Exception {
		// Tencent answers with an openid and a token, and the server should record the third-party
		// id as "2:QQOPENID1".
		Tencent.setAnswer(new JSONObject().put("openid", "QQOPENID1").put("access_token", "qq-token-1").put("expires_in", 7776000));
		Activity page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		page.findViewById(R.id.iv_login_qq).performClick();
		waitFor(() -> page.isFinishing() && userId() > 0);
		assertEquals("2:QQOPENID1", StubServer.user(userId()).getString("third"));
		assertTrue(LocalBusiness.isLogin(app));
	}
}
