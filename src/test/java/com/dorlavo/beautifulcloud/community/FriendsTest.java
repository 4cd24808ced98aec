/*
 * Covers the community hub, the friend lists, friend search and a friend's or adviser's home
 * screen against the stub server. Most tests sign in by writing a seed user's id and token locally
 * with signIn; the follow test logs in through the login screen, so its IM session can bring the
 * friend's auto reply into the local conversation list. Results are checked on screen through
 * toasts and views, on the server through StubServer.user, and locally through Facade4db. signIn
 * and waitForToast are also used by the activities tests.
 */
package com.dorlavo.beautifulcloud.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoGuWenGradeActivity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyCloud.AfterSearchFriendsListActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulSamePeopleActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsActivitiesActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsCommentsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsDetailsHomeActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessageActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.MyFriendsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SearchFriendsActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;

import stubserver.StubServer;

/** The community hub, friends, friend search and a friend's or adviser's home. */
public class FriendsTest extends AppTestBase {

	/** Signs in one of the community's seed users, whose token the stub server keeps. */
	static void signIn(String id) {
		// The token stored is "t" followed by the id, for example "t17005".
		LocalBusiness.setUserId(id, RuntimeEnvironment.getApplication());
		LocalBusiness.setUserToken("t" + id, RuntimeEnvironment.getApplication());
	}

	@Test
	public void hubOpensEachOfItsScreens() {
		signIn("17005");
		PageManage.clearAll();
		Activity hub = Robolectric.buildActivity(BeautifulSamePeopleActivity.class).setup().get();
		// icons and screens are parallel: clicking icon i must start screens[i], for all five
		// pairs.
		int[] icons = {R.id.iv_beautiful_same_people_message_icon, R.id.iv_beautiful_same_people_my_friends_icon,
				R.id.iv_beautiful_same_people_friends_speak_icon, R.id.iv_beautiful_same_people_activity_icon,
				R.id.iv_beautiful_same_people_find_friends_icon};
		Class<?>[] screens = {FriendsMessageActivity.class, MyFriendsActivity.class, FriendsCommentsActivity.class,
				FriendsActivitiesActivity.class, SearchFriendsActivity.class};
		for (int i = 0; i < icons.length; i++) {
			hub.findViewById(icons[i]).performClick();
			Activity screen = startNext(hub);
			assertEquals(screens[i], screen.getClass());
		}
	}

	/** Signs in on the login screen, so the IM session is up too. */
	static void signInWithIm(String phone) throws Exception {
		// Every account signed in this way uses the fixed password "123456".
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_passward)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
	}

	static Activity home(String id) {
		PageManage.clearAll();
		// The friend's id is put in the MengyouInfo page data before the home screen is built.
		DataManage.LookupPageData(PageDataKey.MengyouInfo).putString("mengyouId", id);
		return Robolectric.buildActivity(FriendsDetailsHomeActivity.class).setup().get();
	}

	static void waitForToast(String text) throws Exception {
		// The toast record is reset after a match, so a later wait for the same text cannot pass
		// on this old toast.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private static boolean chatWith(String id, String text) {
		// A null conversation list counts as no match; otherwise a match needs the same mchattoid
		// and an mrecord containing the text.
		JSONArray chats = Facade4db.getLiaotianMsgList(0, 0);
		for (int i = 0; chats != null && i < chats.length(); i++) {
			JSONObject c = chats.optJSONObject(i);
			if (id.equals(c.optString("mchattoid")) && c.optString("mrecord").contains(text)) return true;
		}
		return false;
	}

	@Test
	public void followAndUnfollowAFriendWhoseAutoReplyIsChatted() throws Exception {
		signInWithIm("13800017005");
		Activity home = home("17004");
		// The follow button is present only once the home screen has loaded.
		waitFor(() -> home.findViewById(R.id.btn_attention) != null);
		assertEquals("小芸主页", ((android.widget.TextView) home.findViewById(R.id.tv_beautiful_same_people_details_title)).getText().toString());
		home.findViewById(R.id.btn_attention).performClick();
		waitForToast("关注成功");
		assertTrue(StubServer.user(17005).getJSONArray("friends").toString().contains("17004"));
		// After the follow, the friend's auto reply must reach the local conversation list before
		// the button is looked up again and clicked to unfollow.
		waitFor(() -> chatWith("17004", "谢谢关注，一起变美吧"));
		waitFor(() -> home.findViewById(R.id.btn_attention) != null);
		home.findViewById(R.id.btn_attention).performClick();
		waitForToast("已取消关注");
		// Unfollowing removes 17004 from the user's friends on the server.
		assertTrue(!StubServer.user(17005).getJSONArray("friends").toString().contains("17004"));
	}

	@Test
	public void hireFireComplainAndRateAnAdviser() throws Exception {
		signIn("17005");
		Activity home = home("17009");
		waitFor(() -> home.findViewById(R.id.pinyongguwen) != null);
		// The same button hires and fires: its text switches after each success, and the server's
		// advisers list gains 17009 on hire.
		Button hire = (Button) home.findViewById(R.id.pinyongguwen);
		assertEquals("聘用顾问", hire.getText().toString());
		hire.performClick();
		waitForToast("聘用成功");
		assertEquals("解聘顾问", hire.getText().toString());
		assertTrue(StubServer.user(17005).getJSONArray("advisers").toString().contains("17009"));
		hire.performClick();
		waitForToast("解聘成功");
		assertEquals("聘用顾问", hire.getText().toString());

		// The title button opens a complaint dialog whose positive button files it, raising the
		// adviser's complaint count on the server to 1.
		home.findViewById(R.id.title_right_txt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("投诉成功");
		assertEquals(1, StubServer.user(17009).optInt("complaints"));

		// The talk button starts a chat, passing the adviser's id and name through the
		// BeautyCloudChat page data.
		home.findViewById(R.id.talk).performClick();
		assertEquals(BeautyChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("17009", DataManage.LookupPageData(PageDataKey.BeautyCloudChat).getString("src_FriendId_s"));
		assertEquals("陈顾问", DataManage.LookupPageData(PageDataKey.BeautyCloudChat).getString("src_FriendName_s"));
		// A down, move and up at (1, 1) on the rating view make one tap.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			home.findViewById(R.id.rating).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		// startNext takes the grade page, after which no further activity has been started.
		Activity grade = startNext(home);
		assertEquals(null, shadowOf(home).getNextStartedActivity()); // one tap, one grade page
		assertTrue(grade instanceof DoGuWenGradeActivity);
		// The fourth image sets the grade to 4, which the server stores under the rater's id
		// 17005.
		grade.findViewById(R.id.image4).performClick();
		grade.findViewById(R.id.send).performClick();
		waitForToast("评分成功");
		assertEquals(4, StubServer.user(17009).getJSONObject("ratings").getInt("17005"));
	}

	/** The phone's last known place. */
	private static void locate(String latitude, String longitude) {
		Location here = new Location();
		here.latigude = latitude;
		here.longitude = longitude;
		Util.editLocaton(here, RuntimeEnvironment.getApplication());
	}

	@Test
	public void myFriendsAndFriendSearchByKeywordAndByCategory() throws Exception {
		signIn("17001");
		// The phone's position is written before any list loads.
		locate("39.901", "116.401");
		PageManage.clearAll();
		Activity mine = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) mine.findViewById(R.id.ll_show_my_friends_add);
		waitFor(() -> visibleTexts(rows).contains("小晴"));
		assertTrue(visibleTexts(rows).contains("美丽云团队"));
		// Halving the text index picks the row, which relies on each row showing two visible
		// texts.
		rows.getChildAt(visibleTexts(rows).indexOf("小晴") / 2).findViewById(R.id.rl_my_friends_list_item_click).performClick();
		assertEquals(BeautyChatActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		mine.findViewById(R.id.title_right_btn).performClick();
		Activity search = startNext(mine);
		((EditText) search.findViewById(R.id.et_search_friends)).setText("小芸");
		search.findViewById(R.id.btn_search_friends).performClick();
		ViewGroup found = (ViewGroup) search.findViewById(R.id.ll_after_search_keyword_friends_add);
		// A keyword search for 小芸 yields a single row, and tapping it starts a chat.
		waitFor(() -> found.getChildCount() == 1);
		assertTrue(visibleTexts(found).contains("小芸"));
		found.getChildAt(0).findViewById(R.id.rl_item_click_after_search_friends).performClick();
		assertEquals(BeautyChatActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		int[] categories = {R.id.rl_near_friends, R.id.rl_attention_same_parlor_friends,
				R.id.rl_attention_same_question_friends, R.id.rl_employ_same_adviser_friends};
		search.findViewById(R.id.btn_search_friends).performClick(); // 取消: back to the four categories
		// Each of the four categories opens AfterSearchFriendsListActivity, and each list must
		// show 小晴 but not 阿敏.
		for (int category : categories) {
			search.findViewById(category).performClick();
			Activity list = startNext(search);
			assertTrue(list instanceof AfterSearchFriendsListActivity);
			ViewGroup people = (ViewGroup) list.findViewById(R.id.ll_after_search_friends_add);
			waitFor(() -> visibleTexts(people).contains("小晴"));
			assertTrue(!visibleTexts(people).contains("阿敏"));
		}
	}

	@Test
	public void nearbySearchWithNobodyNearSaysSo() throws Exception {
		signIn("17003");
		// Another position is set, and bType 0 is put in FindMengyouList before the list screen is
		// built; the screen answers with a toast alone.
		locate("31.23", "121.47");
		DataManage.LookupPageData(PageDataKey.FindMengyouList).putInt("bType", 0);
		Robolectric.buildActivity(AfterSearchFriendsListActivity.class).setup();
		waitForToast("附近没有朋友");
	}
}
