/*
 * Checks the 更多 tab, logged in and logged out, against the per-user account that StubServer keeps.
 * login, ok and dialog are shared helpers that the other test classes here import. Accounts are
 * chosen by phone number, and the tests read the account for 13800016001 as
 * StubServer.user(16001).
 */
package com.dorlavo.beautifulcloud.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.more.Activity_CheckMessage;
import com.dorlavo.beautifulcloud.view.more.MoreActivity;

import stubserver.StubServer;

/** The more tab: profile row, switches, update check, call, cache, logout. */
public class MoreTest extends AppTestBase {

	/** Logs in on the login screen as a person would. */
	public static void login(String phone) throws Exception {
		// Logging out first lets the helper work whatever account an earlier test left signed in.
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
		Activity page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) page.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) page.findViewById(R.id.et_user_passward)).setText("123456");
		page.findViewById(R.id.btn_login).performClick();
		// Because of the && order, the user id is read only once the login page has finished.
		waitFor(() -> page.isFinishing() && !LocalBusiness.getUserId().isEmpty());
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler may post work such as a request or a toast; idling runs it before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		// Idling first lets a dialog shown by posted work become the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void switchesUpdateCallClearAndLogout() throws Exception {
		login("13800016001");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		TextView name = more.findViewById(R.id.tv_name);
		waitFor(() -> "更多用户".equals(name.getText().toString()));
		more.findViewById(R.id.rel_beautifun_pushmsg).performClick();
		// Each switch tap is saved on the server, so the test waits for that user's flag to turn
		// 1.
		waitFor(() -> StubServer.user(16001).getInt("pushmsg") == 1);
		more.findViewById(R.id.rel_beautifun_warn).performClick();
		waitFor(() -> StubServer.user(16001).getInt("warn") == 1);
		more.findViewById(R.id.rel_checkupdata).performClick();
		// The dialog appears only after the version request answers, so the test waits for both
		// its presence and its message.
		waitFor(() -> dialog() != null && shadowOf(dialog()).getMessage().toString().contains("版本号：1.1"));
		ok(dialog());
		// Confirming the update starts a view intent, which is read here off the queue.
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		more.findViewById(R.id.rel_call).performClick();
		assertEquals("tel:4008000000", shadowOf(more).getNextStartedActivity().getData().toString());
		more.findViewById(R.id.rel_clear).performClick();
		ok(dialog());
		assertEquals(more.getString(R.string.more_cache_clean_msg), ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.btn_removelogin).performClick();
		// Logout removes the token on the server, and the local login state goes with it.
		waitFor(() -> !StubServer.user(16001).has("token"));
		assertFalse(LocalBusiness.isLogin(more));
	}

	@Test
	public void loggedOutRowsAskForLoginAndNoMessagesShow() throws Exception {
		LocalBusiness.logout(RuntimeEnvironment.getApplication());
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// With no account, the logged-out banner shows in place of the profile row.
		assertTrue(more.findViewById(R.id.tv_unlogin).isShown());
		// Each row that needs an account sends a logged-out user to the login page instead.
		for (int row : new int[] {R.id.rel_beautifun_pushmsg, R.id.rel_beautifun_warn, R.id.rel_peopleinfo}) {
			more.findViewById(row).performClick();
			assertEquals(PageDataKey.login, shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		// The messages row opens without a login. With no account it shows the empty layout and
		// hides the list.
		more.findViewById(R.id.rel_tuisong).performClick();
		Activity messages = startNext(more);
		assertTrue(messages instanceof Activity_CheckMessage);
		waitFor(() -> messages.findViewById(R.id.layout_beauty_no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, messages.findViewById(R.id.list_message).getVisibility());
	}
}
