package com.dorlavo.beautifulcloud.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;
import com.dorlavo.beautifulcloud.view.login.BusinessCloudLoginActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.ChatUtilActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The enterprise tests' start: a staff account logged in on the enterprise login, and the screens it opens. */
public abstract class EnterpriseTestBase extends AppTestBase {

	/** As a new process starts: no unread marks yet, and the smiley parser the splash sets up for the chat screens. */
	@Before
	public void splash() {
		MessageListActivity.allUnReadCount = 0;
		ChatUtilActivity.allUnReadCount = 0;
		SmileyParser.init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	/**
	 * Closes the IM connection before the requests settle, so no reply of this test's IM (a group
	 * page fetched at login, say) reaches the main looper after it, when the next test sets up.
	 */
	@After
	public void imClosed() throws Exception {
		freshStart();
	}

	/** Logs the staff account in on the enterprise login and returns the home it opens, its staff list stored. */
	static Activity login(String user) throws Exception {
		BusinessCloudLoginActivity login = Robolectric.buildActivity(BusinessCloudLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(user);
		((EditText) login.findViewById(R.id.et_user_passward)).setText("123456");
		login.findViewById(R.id.btn_ok).performClick();
		waitFor(login::isFinishing);
		Activity home = startNext(login);
		waitFor(() -> Facade4db.searchFriendList(2) != null && Facade4db.searchFriendList(2).length() == 3);
		return home;
	}

	/** Clicks the view and opens the screen that starts, once its replies are in. */
	Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return settled(startNext(from));
	}

	Activity settled(Activity page) throws Exception {
		settle();
		return page;
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Asserts the texts the screen shows: a view id, then its text, and so on. */
	static void shows(Activity page, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2)
			assertEquals(idsAndTexts[i + 1], text(page, (Integer) idsAndTexts[i]));
	}

	static ListView list(Activity page, int id) {
		ListView lv = (ListView) page.findViewById(id);
		shadowOf(lv).populateItems();
		return lv;
	}

	static String nextClass(Activity page) {
		return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}
}
