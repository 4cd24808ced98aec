/*
 * A single test sends the push SDK's broadcast with a UTF-8 text payload, lets the app's receiver
 * run, and reads notification 1 from the notification manager's shadow. The notification's
 * RemoteViews are inflated into a throwaway FrameLayout to read the shown text. Then its content
 * PendingIntent is fired, and the started intent, which must target MainActivity, is used to build
 * that activity.
 */
package com.dorlavo.beautifulcloud.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.MainActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GexinPushTest extends AppTestBase {

	@Test
	public void pushPayloadShowsNotificationWhoseTapOpensMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// on silent: Robolectric has no notification ringtone to play
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Intent push = new Intent("com.igexin.sdk.action.com.dorlavo.beautifulcloud");
		push.putExtra("action", 10001);
		push.putExtra("payload", "您预约的护理明天开始".getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(push);
		// Idling the main looper delivers the broadcast before the notification is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		TextView text = (TextView) shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_name);
		assertEquals("您预约的护理明天开始", text.getText().toString());

		shown.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// Building MainActivity from the tap intent checks that it starts with that intent without
		// throwing.
		Robolectric.buildActivity(MainActivity.class, tap).setup();
	}
}
