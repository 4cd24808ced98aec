/*
 * Checks the app's IM session against a stub server by driving real activities under Robolectric
 * and reading the server's per-user record for heartbeat counts, online status and status reports.
 * inFront decides whether the system reports the app or a launcher as the foreground process, and
 * every test starts with the app in front. The heartbeat test moves the main looper's clock
 * forward to fire scheduled beats. Another test logs a Peer in with the same phone account to
 * force the app offline, and two tests check what the enterprise login stores on success and on a
 * wrong password.
 */
package com.dorlavo.beautifulcloud.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.login.BusinessCloudLoginActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.EnterpriseCloudHomeActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** IM sessions: heartbeat and re-login, being logged in elsewhere, and the enterprise login. */
public class ImSessionTest extends AppTestBase {

	/**
	 * The application context, set before each test and used by inFront and the login-state
	 * checks.
	 */
	private Context app;

	@Before
	public void inBack() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each test starts with the app reported as the foreground process, so the app counts as
		// being in front.
		inFront(false);
	}

	@Test
	public void heartbeatRunsAndAppLogsInAgainAfterBackground() throws Exception {
		loginByPhone("13800000001", "123456");
		// Baselines are read after login so the checks below count only the beats and reports this
		// test causes, whatever earlier tests left on the server.
		int beats = StubServer.heartbeats(10001), reports = statusReports();
		// Moving the looper clock one second lets the first scheduled heartbeat run; waitFor then
		// covers the time the frame takes to reach the server.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> StubServer.heartbeats(10001) == beats + 1);
		// After 80 more seconds exactly one more beat must have arrived, so the count must be
		// beats + 2.
		ShadowLooper.idleMainLooper(80, TimeUnit.SECONDS);
		waitFor(() -> StubServer.heartbeats(10001) == beats + 2);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The launcher is put in front before the stop, so stopping the activity looks like the
		// app going to the background, which sends one status report with status 0.
		inFront(true);
		main.pause().stop();
		waitFor(() -> statusReports() == reports + 1);
		assertEquals(0, StubServer.user(10001).getInt("status")); // offline
		// Ninety seconds in the background with the count still at beats + 2 shows that no
		// heartbeat is sent while the app is away.
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertEquals(beats + 2, StubServer.heartbeats(10001));

		inFront(false);
		// Coming back to the front sends a second report, this time with status 1.
		main.restart().resume();
		waitFor(() -> statusReports() == reports + 2);
		assertEquals(1, StubServer.user(10001).getInt("status"));
		// Here the clock moves 100 ms per poll, so the restarted heartbeat fires and the wait ends
		// at the first new beat.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return StubServer.heartbeats(10001) > beats + 2;
		});
	}

	@Test
	public void loginOnAnotherDeviceSendsThisOneBackToLogin() throws Exception {
		loginByPhone("13800000002", "654321");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The Peer logs in with the same phone account (logintype 0), and that login pushes the
		// app's session off the server.
		Peer other = new Peer("13800000002", "654321", 0);
		waitFor(() -> !LocalBusiness.isLogin(app));
		// The peer is closed only after the app has dropped its login, so its own connection
		// outlives the kick.
		other.close();
		assertEquals("您的账号在别处登录，您被迫下线", ShadowToast.getTextOfLatestToast());
		assertTrue(startNext(main) instanceof UserLoginActivity);
	}

	@Test
	public void enterpriseLoginStoresBusinessIdsAndOpensCompanyCloud() throws Exception {
		BusinessCloudLoginActivity login = enterpriseLogin("guwen01", "123456");
		// The enterprise login stores its ids asynchronously, and an empty business user id means
		// nothing has been stored yet.
		waitFor(() -> !LocalBusiness.getBusinessUserId().isEmpty());
		assertEquals("20001", LocalBusiness.getBusinessUserId());
		assertFalse(LocalBusiness.getBusinessUserToken().isEmpty());
		assertEquals("30001", LocalBusiness.getBusinessSalonId());
		assertEquals(2, LocalBusiness.getBusinessType());
		assertTrue(startNext(login) instanceof EnterpriseCloudHomeActivity);
	}

	@Test
	public void enterpriseLoginWithWrongPasswordShowsError() throws Exception {
		BusinessCloudLoginActivity login = enterpriseLogin("guwen01", "000000");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused login no business user id is stored and the login screen starts no other
		// screen.
		assertEquals("", LocalBusiness.getBusinessUserId());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** How many online status reports the stub server has had from 13800000001. */
	private static int statusReports() throws Exception {
		// optInt returns 0 while the server has recorded no report yet.
		return StubServer.user(10001).optInt("statusReports");
	}

	private static UserLoginActivity loginByPhone(String phone, String password) throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_passward)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The phone login closes its screen only on success, so waiting for isFinishing means the
		// login has been accepted.
		waitFor(login::isFinishing);
		return login;
	}

	/**
	 * Unlike loginByPhone, this does not wait, because one caller waits for success and the other
	 * for an error toast.
	 */
	private static BusinessCloudLoginActivity enterpriseLogin(String user, String password) {
		BusinessCloudLoginActivity login = Robolectric.buildActivity(BusinessCloudLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(user);
		((EditText) login.findViewById(R.id.et_user_passward)).setText(password);
		login.findViewById(R.id.btn_ok).performClick();
		return login;
	}

	/** The app (home false) or a launcher (home true) in front, as the system reports it to the app. */
	private void inFront(boolean home) {
		// A launcher that resolves the HOME intent lets the app tell which package is the home
		// screen.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "Launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
		RunningAppProcessInfo self = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		RunningAppProcessInfo other = new RunningAppProcessInfo("com.example.launcher", 2, null);
		// Whichever of the two processes is in front gets IMPORTANCE_FOREGROUND, and the other is
		// marked cached.
		self.importance = home ? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		other.importance = home ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(self, other));
	}
}
