/*
 * Launches the app the way the launcher would, lets the splash screen run until it finishes, then
 * starts whatever screen the splash opened. That screen is saved as a 480x800 PNG, and its class
 * name and visible texts are printed. The test asserts nothing itself: the stub server, the fresh
 * state and the helpers startNext and visibleTexts all come from AppTestBase.
 */
package com.dorlavo.beautifulcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a person would (README): the launcher activity, through the splash to the next screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The package manager's launch intent is used, so the test follows the launcher entry in
		// the manifest instead of naming an activity class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// At most 100 rounds of 100 ms, so 10 s of looper time, stopping early once the splash
		// finishes; if it never finishes, startNext throws.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		Activity screen = startNext(splash);
		View decor = screen.getWindow().getDecorView();
		// The decor is measured and laid out by hand at exactly the bitmap's size, so drawing
		// fills the 480x800 bitmap.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream does not create the
		// target directory.
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen reached: " + screen.getClass().getName());
		System.out.println("visible texts: " + visibleTexts(decor));
		System.out.println("screenshot: target/start.png");
	}
}
