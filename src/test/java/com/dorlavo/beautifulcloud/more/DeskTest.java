/*
 * Drives the desk screen under Robolectric. The first test logs in and lets the main screen open
 * the desk, then checks its name, city and avatar. It then follows the desk's tiles and reopens
 * the desk from the floating view kept in the static DoDeskActivity.viewDeskTag. The second test
 * presses Back twice and catches the exit call through a temporary SecurityManager. Both tests
 * sign in through MoreTest.login, so each starts from a fresh login.
 */
package com.dorlavo.beautifulcloud.more;

import static com.dorlavo.beautifulcloud.more.MoreTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.im.beautyreceive.LoginBeautyReceiver;
import com.dorlavo.beautifulcloud.im.qiyeyunreceive.LoginQiyeReceiver;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;

/** The desk (DoDeskActivity): opened by the main tabs once, then by its floating button; tiles, double Back. */
public class DeskTest extends AppTestBase {

	@Test
	public void openedFromTheTabsShowsTheUserAndItsTilesLeadOn() throws Exception {
		login("13800016004");
		// the name the desk shows comes with the profile, asked after the login
		waitFor(() -> "桌面用户".equals(LocalBusiness.getUserScreenName(RuntimeEnvironment.getApplication())));
		// Both values are stored before MainActivity is built, so the desk it opens shows 北京 as
		// its city and the main screen is not in its first-use state.
		Util.editCity("北京", RuntimeEnvironment.getApplication());
		Util.editIsFirstUse(false, RuntimeEnvironment.getApplication());
		// The floating view is static and outlives a test, so it is cleared here; the one clicked
		// at the end must be the one this run creates.
		DoDeskActivity.viewDeskTag = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DoDeskActivity desk = (DoDeskActivity) startNext(main);
		assertEquals("桌面用户", ((TextView) desk.findViewById(R.id.name)).getText().toString());
		assertEquals("北京", ((TextView) desk.findViewById(R.id.city)).getText().toString());
		waitFor(() -> desk.findViewById(R.id.my_icon).getBackground() instanceof BitmapDrawable);
		// a tile's page has nothing beneath it in the page stack: 返回 closes it
		desk.findViewById(R.id.layout_2).performClick();
		android.app.Activity guide = startNext(desk);
		guide.findViewById(R.id.btn_back).performClick();
		assertTrue(guide.isFinishing());
		desk.findViewById(R.id.layout_9).performClick();
		// Tile 9 sets the static tag to 2, opens MainActivity and closes the desk itself.
		assertEquals(2, DoDeskActivity.tag);
		assertTrue(startNext(desk) instanceof MainActivity);
		assertTrue(desk.isFinishing());
		// Parallel arrays: the tile at index i must start the page whose class name is pages[i].
		// Each getNextStartedActivity call takes its intent off the queue, so each check sees only
		// its own click.
		int[] tiles = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_5};
		String[] pages = {PageDataKey.main, PageDataKey.skinColorGuide, PageDataKey.selectAge, PageDataKey.FindNewGuwen};
		for (int i = 0; i < tiles.length; i++) {
			desk.findViewById(tiles[i]).performClick();
			assertEquals(pages[i], shadowOf(desk).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(3, DoDeskActivity.tag); // the more tab, for a logged-in user
		// the floating button opens the desk again
		DoDeskActivity.viewDeskTag.findViewById(R.id.image_desk).performClick();
		// The click's work is posted, so the main looper runs it before the started page is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PageDataKey.desk, shadowOf(desk).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doubleBackExits() throws Exception {
		login("13800016004");
		DoDeskActivity desk = Robolectric.buildActivity(DoDeskActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		desk.dispatchKeyEvent(back);
		assertEquals(desk.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(desk.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// Every other permission check is let through, so the test keeps running and the old
		// manager can be put back. Only System.exit is turned into an exception that carries its
		// status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			desk.dispatchKeyEvent(back);
			// Reached only if the second Back did not call System.exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// This runs in finally so that a failed assertion cannot leave exits blocked for the
			// rest of the run.
			System.setSecurityManager(before);
			LoginBeautyReceiver.isExsit = false; // as a new process starts
			LoginQiyeReceiver.isExsit = false;
		}
		// After the exit the desk is finishing and the stored user id is gone.
		assertTrue(desk.isFinishing());
		assertNull(LocalBusiness.getUserId());
	}
}
