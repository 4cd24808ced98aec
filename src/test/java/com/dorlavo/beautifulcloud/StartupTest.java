/*
 * Walks the start-up path a new user meets: the splash with its two logo animations and its
 * routing, the guide pager that turns pages on a timer, and the city picker with its hot-city list
 * and located city. Each test builds one activity with Robolectric and drives the main looper,
 * either a task at a time through frames or by simulated time. It then checks the next started
 * screen through startNext, or the city name and id stored through Util. The list and the ids come
 * from the stub server started by AppTestBase, and those replies arrive on the app's threads, so
 * the tests poll for them with waitFor.
 */
package com.dorlavo.beautifulcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.LoadingActivity;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.YinDaoActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.SelectedCityActivity;
import com.dorlavo.beautifulcloud.view.login.UserRegisterActivity;
import com.dorlavo.beautifulcloud.view.skinTest.JufuTestzhunbeiActivity;

/** The start-up jobs: splash, guide and city selection, as a new user meets them. */
public class StartupTest extends AppTestBase {

	/**
	 * JUnit makes a new instance for each test, so each test reads the application of its own run.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Lets the app's request thread answer before the next test, so no reply reaches a screen
	 * of a finished test.
	 */
	/** Runs the splash through both animations; returns it once it has routed on. */
	private LoadingActivity splash() throws Exception {
		// Only create() is called: the logo animation is already set after onCreate, and frames
		// then runs it until the splash finishes.
		final LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).create().get();
		frames(() -> splash.isFinishing());
		return splash;
	}

	/** Runs the main looper a task (a frame) at a time until the condition holds. */
	private static void frames(Callable<Boolean> until) throws Exception {
		// Stops after 1000 main-looper tasks at the most; runOneTask runs only the next queued
		// task, so animation steps are taken one at a time.
		for (int i = 0; i < 1000 && !until.call(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Checking again turns a run that used up all 1000 tasks into a failure instead of a
		// silent return.
		assertTrue(until.call());
	}

	@Test
	public void firstLaunchPlaysBothAnimationsThenMainOpensTheGuide() throws Exception {
		final LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).create().get();
		final View logo = splash.findViewById(R.id.iv_qidong);
		// Right after create, the logo carries the first animation, a ScaleAnimation; the loop
		// below steps until the second, an AlphaAnimation, replaces it.
		assertTrue(logo.getAnimation() instanceof ScaleAnimation);
		frames(() -> logo.getAnimation() instanceof AlphaAnimation);
		// Between the two animations the splash must still be open.
		assertFalse(splash.isFinishing());
		frames(() -> splash.isFinishing());
		// The first-use flag is still set here, so the splash routes to MainActivity, which in
		// turn starts the guide.
		Activity main = startNext(splash);
		assertTrue(main instanceof MainActivity);
		assertTrue(startNext(main) instanceof YinDaoActivity);
	}

	@Test
	public void splashRoutesBySavedCityAndStoresItsId() throws Exception {
		// With first use cleared and no city saved, the splash routes to the city picker.
		Util.editIsFirstUse(false, app);
		assertEquals(SelectedCityActivity.class.getName(),
				shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());

		// Once a city is saved, the splash goes straight to the main tabs instead.
		Util.editCity("上海", app);
		LoadingActivity splash = splash();
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The city's id is stored later, from a server reply, so the test polls until it reads
		// "2".
		waitFor(() -> "2".equals(Util.getCityId(app)));
	}

	@Test
	public void guideClearsFirstUseAndItsButtonsReachTheirScreens() throws Exception {
		// setup() runs the guide through resume; opening it is enough to clear the first-use flag.
		YinDaoActivity guide = Robolectric.buildActivity(YinDaoActivity.class).setup().get();
		assertFalse(Util.isFirstUse(app));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_yindao);
		assertEquals(6, pager.getAdapter().getCount());
		// After 3 s of looper time the pager has moved from page 0 to page 1.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // turns every 3 s, stops on the button page
		// Page 5 is the last of the 6 pages, where the buttons are.
		assertEquals(5, pager.getCurrentItem());

		// Each button starts its own screen; only the last one also finishes the guide.
		guide.findViewById(R.id.btn_cecepifu).performClick();
		assertTrue(startNext(guide) instanceof JufuTestzhunbeiActivity);
		guide.findViewById(R.id.btn_be_vip).performClick();
		assertTrue(startNext(guide) instanceof UserRegisterActivity);
		guide.findViewById(R.id.btn_suibian_kankan).performClick();
		assertTrue(guide.isFinishing());
		assertTrue(startNext(guide) instanceof SelectedCityActivity);
	}

	@Test
	public void pickingACityStoresItAndOpensTheMainTabs() throws Exception {
		SelectedCityActivity select = Robolectric.buildActivity(SelectedCityActivity.class,
				new Intent(app, SelectedCityActivity.class)).setup().get();
		final ListView list = (ListView) select.findViewById(R.id.lv_hot_city);
		// The hot-city list is filled from the server's reply, so the test waits until it holds 5
		// entries.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("[广州]", visibleTexts(list.getChildAt(2)).toString());
		// The row at position 2 (id 2) is the one shown as 广州.
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Picking the row stores both the name and the id "3", then closes the picker and opens
		// the main tabs.
		assertEquals("广州", Util.getCity(app));
		assertEquals("3", Util.getCityId(app));
		assertTrue(select.isFinishing());
		assertTrue(startNext(select) instanceof MainActivity);
	}

	@Test
	public void locatedCityFailureOffersRetryAndTheCityIsStoredWithItsListId() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS enabled, the picker asks for a location and shows "正在定位..." while it waits.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SelectedCityActivity select = Robolectric.buildActivity(SelectedCityActivity.class).setup().get();
		final ListView list = (ListView) select.findViewById(R.id.lv_hot_city);
		waitFor(() -> list.getAdapter().getCount() == 5);
		TextView located = (TextView) select.findViewById(R.id.tv_located_city);
		assertEquals("正在定位...", located.getText().toString());
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		// The fix arrives while the geocoder has no result yet, so the label turns into the retry
		// text.
		shadowOf(lm).simulateLocation(fix);
		waitFor(() -> "定位失败点击重试".equals(located.getText().toString()));

		Address address = new Address(Locale.CHINA);
		address.setLocality("深圳");
		// The geocoder is read from MyApplication.instance by reflection and given one address
		// whose locality is 深圳, for the retry to find.
		shadowOf((Geocoder) ReflectionHelpers.getField(MyApplication.instance, "geocoder"))
				.setFromLocation(Collections.singletonList(address));
		located.performClick();
		assertEquals("正在定位...", located.getText().toString()); // the city is looked up off the main thread
		waitFor(() -> "深圳".equals(located.getText().toString()));
		// A second tap on the located label picks that city, stores it with id "4", and opens the
		// main tabs.
		located.performClick();
		assertEquals("深圳", Util.getCity(app));
		assertEquals("4", Util.getCityId(app));
		assertTrue(startNext(select) instanceof MainActivity);
	}
}
