package com.dorlavo.beautifulcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.net.NetQueueManage;

import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.utils.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Runs the app under Robolectric against stubs/server, started in-process on free loopback ports. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static boolean started;

	@BeforeClass
	public static void startServer() throws Exception {
		if (!started) {
			StubServer.start(0, 0);
			started = true;
		}
		StubServer.point();
	}

	/**
	 * Robolectric's SDK 35 turns on sandboxed-SDK activity contexts, with which
	 * LocalActivityManager (MainActivity's tabs) cannot launch; a device has them off.
	 */
	@Before
	public void sdkSandboxContextsOff() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Field f = flags.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		final Object orig = f.get(null);
		f.set(null, Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] {featureFlags},
				(proxy, m, args) -> m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE
						: m.invoke(orig, args)));
	}

	/**
	 * Starts as a new process would: no IM connection, session or page stack left by an earlier test
	 * (its connections closed for good, their reconnect dropped); this device's IMEI; the phone on
	 * silent (Robolectric on JDK 17 cannot hand MediaPlayer the tone's file descriptor).
	 */
	@Before
	public void freshStart() throws Exception {
		for (Class<?> c : new Class<?>[] {ImBeautyConnect.class, ImQiyeConnect.class}) {
			Object old = ReflectionHelpers.getStaticField(c, "instance");
			if (old != null) {
				Thread reader = ReflectionHelpers.getField(old, "responseThread");
				c.getMethod("close").invoke(old);
				if (reader != null) {
					reader.join(5000);
				}
				((Handler) ReflectionHelpers.getField(old, "handler")).removeCallbacksAndMessages(null);
			}
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		PageManage.clearAll();
		ReflectionHelpers.setStaticField(LoginUtil.class, "preference", null);
		ReflectionHelpers.setStaticField(LoginUtil.class, "preferenceBusiness", null);
		LocalBusiness.setUserId("");
		LocalBusiness.setUserToken("");
		LocalBusiness.setBusinessUserId("");
		LocalBusiness.setBusinessUserToken("");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/** Lets the app's request thread answer before the next test, so no reply reaches a later test's screens. */
	@After
	public void settle() throws Exception {
		final NetQueueManage net = NetQueueManage.getInstance();
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(net, "requestQueue")).isEmpty()
				&& (Boolean) ReflectionHelpers.getField(net, "isWaiting"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, while the app's threads work. A condition
	 * that reads a view or list the reply has not built yet throws; that counts as not yet.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			RuntimeException notYet = null;
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				notYet = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting", notYet);
			}
			Thread.sleep(20);
		}
	}

	/** Starts the screen the given activity started last, as Android would. */
	public static Activity startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		try {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(c, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a person sees on the screen. */
	public static List<String> visibleTexts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
