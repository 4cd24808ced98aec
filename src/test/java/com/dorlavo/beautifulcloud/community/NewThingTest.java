/*
 * Drives the news-feed tab under Robolectric against the stub server. It reuses the feed helpers
 * from PostsTest and the sign-in and toast helpers from FriendsTest. Each test resets PageManage
 * and builds the screen, then waits for the asynchronous load. It presses buttons on a row and
 * checks the toast, the row's JSON item or the user record on StubServer. Each started activity is
 * followed with startNext, from the tab to a share's detail, its image viewer or a new member's
 * home.
 */
package com.dorlavo.beautifulcloud.community;

import static com.dorlavo.beautifulcloud.community.FriendsTest.signIn;
import static com.dorlavo.beautifulcloud.community.FriendsTest.waitForToast;
import static com.dorlavo.beautifulcloud.community.PostsTest.comment;
import static com.dorlavo.beautifulcloud.community.PostsTest.confirm;
import static com.dorlavo.beautifulcloud.community.PostsTest.item;
import static com.dorlavo.beautifulcloud.community.PostsTest.row;
import static com.dorlavo.beautifulcloud.community.PostsTest.rows;
import static com.dorlavo.beautifulcloud.community.PostsTest.shareTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsDetailsHomeActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;
import com.dorlavo.beautifulcloud.view.newThing.CommentDetailActivity;
import com.dorlavo.beautifulcloud.view.newThing.ImageScanActivity;
import com.dorlavo.beautifulcloud.view.newThing.NewThingActivity;

import stubserver.StubServer;

/** The news-feed tab: latest shares and their rows, a share's detail and its images, new members. */
public class NewThingTest extends AppTestBase {

	/**
	 * performItemClick wants the list position, which counts header views, while the id passed is
	 * the row's own index. With one header, row 0 is built and clicked at position 1 with id 0.
	 */
	private static void tap(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list),
				i + list.getHeaderViewsCount(), i);
	}

	/** The news-feed tab on its own, for a signed-in member. */
	private static Activity openTab() {
		// Signing in as 17006 comes before the activity is built, so the tab's first load is made
		// as that member.
		signIn("17006");
		PageManage.clearAll();
		return Robolectric.buildActivity(NewThingActivity.class).setup().get();
	}

	@Test
	public void latestSharesLikeReportCommentReplyShareAndOpenTheDetail() throws Exception {
		Activity tab = openTab();
		ListView list = (ListView) tab.findViewById(R.id.rvl_newthings);
		String post = "求推荐淡斑的好方法";
		// The feed loads asynchronously, and item() throws an AssertionError when the text is
		// absent, so the lookup waits for at least two rows first.
		waitFor(() -> rows(list).getCount() >= 2);
		assertEquals("阿敏", item(list, post).optString("d"));
		// The inline comment bar stays hidden here; comments go through the dialog that comment()
		// fills.
		assertTrue(tab.findViewById(R.id.ll_input_comment).getVisibility() != View.VISIBLE);

		// row() inflates a fresh view from the current item each time, so every click acts on the
		// row as it stands after the last change.
		row(list, post).findViewById(R.id.btn_zan).performClick();
		waitForToast("点赞成功！");
		assertEquals(1, item(list, post).optInt("ismypoint"));
		// A second press takes the like back; no toast is checked, so the test waits for ismypoint
		// to drop to 0.
		row(list, post).findViewById(R.id.btn_zan).performClick();
		waitFor(() -> item(list, post).optInt("ismypoint") == 0);

		row(list, post).findViewById(R.id.btn_jubao).performClick();
		// Reporting asks first, and confirm() presses the positive button of the latest
		// AlertDialog.
		confirm();
		waitForToast("举报成功！");

		row(list, post).findViewById(R.id.btn_pop_comment).performClick();
		comment("试试维C");
		waitForToast("评论成功");
		((ListView) row(list, post).findViewById(R.id.lv_comments)).getChildAt(0).performClick();
		// Tapping the first comment of the nested list turns the same dialog into a reply, which
		// comment() sends.
		comment("好的谢谢");
		waitForToast("回复成功");

		row(list, post).findViewById(R.id.btn_share).performClick();
		shareTo(R.id.layout_liren);
		waitForToast("分享成功!");
		// The share is rewarded on the server, and the test waits for score 1 on user 17006's
		// record.
		waitFor(() -> StubServer.user(17006).optInt("score") == 1);

		// indexOf gives the row's own index, and tap() adds the header offset.
		tap(list, indexOf(list, post));
		Activity detail = startNext(tab);
		assertTrue(detail instanceof CommentDetailActivity);
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains(post));
		ViewGroup images = (ViewGroup) detail.findViewById(R.id.ll_share_icon);
		images.getChildAt(0).findViewById(R.id.imageView_newthing).performClick();
		Activity viewer = startNext(detail);
		assertTrue(viewer instanceof ImageScanActivity);
		// The detail's first image opens the viewer on a one-picture share, so its counter reads
		// "1/1".
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_page_count)).getText().toString());
	}

	/**
	 * Matches on the item's "f" text in the unwrapped adapter and returns -1 when no row has it,
	 * which lets waitFor poll on ">= 0".
	 */
	private static int indexOf(ListView list, String text) {
		for (int i = 0; i < rows(list).getCount(); i++)
			if (text.equals(((JSONObject) rows(list).getItem(i)).optString("f"))) return i;
		return -1;
	}

	@Test
	public void imageViewerPagesAndSaves() throws Exception {
		Activity tab = openTab();
		ListView list = (ListView) tab.findViewById(R.id.rvl_newthings);
		String post = "今天做了补水面膜，皮肤水水的";
		waitFor(() -> indexOf(list, post) >= 0);
		((ViewGroup) row(list, post).findViewById(R.id.ll_share_icon)).getChildAt(1).performClick();
		// The second picture (index 1) of a two-picture share opens the viewer on its last page.
		Activity viewer = startNext(tab);
		TextView count = (TextView) viewer.findViewById(R.id.tv_page_count);
		assertEquals("2/2", count.getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_imagescan);
		// Moving the pager to page 0 updates the counter at once, with no wait needed.
		pager.setCurrentItem(0);
		assertEquals("1/2", count.getText().toString());
		viewer.findViewById(R.id.btn_save).performClick();
		waitForToast("保存成功");
	}

	@Test
	public void newMembersOpenTheirHomesAlsoForALoggedOutUser() throws Exception {
		// Nobody is signed in for this test, so the list and the member's home must both load for
		// a logged-out user.
		PageManage.clearAll();
		Util.editIsFirstUse(false, RuntimeEnvironment.getApplication());
		// The tag is set to 4 before MainActivity is built; the assertion below expects
		// NewThingActivity to be the current hosted activity then.
		DoDeskActivity.tag = 4;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof NewThingActivity);
		shadowOf(tab).setParent(main); // LocalActivityManager's parent is not kept under Robolectric
		tab.findViewById(R.id.btn_new_join).performClick();
		ListView list = (ListView) tab.findViewById(R.id.rvl_newjoin);
		// A member row exists once the adapter holds more entries than its header and footer views
		// together.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		tap(list, 0);
		Activity home = startNext(tab);
		assertTrue(home instanceof FriendsDetailsHomeActivity);
		// The home is taken as loaded when either of its two name views is present.
		waitFor(() -> home.findViewById(R.id.tv_name) != null || home.findViewById(R.id.tv_beautiful_same_people_details_user_name) != null);
		// The first member sits just after the headers; its Map holds the user id under "b", which
		// is parsed to look up the expected name on StubServer.
		String newest = (String) ((java.util.Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount())).get("b");
		assertTrue(visibleTexts(home.getWindow().getDecorView()).contains(StubServer.user(Integer.parseInt(newest)).optString("name")));
	}
}
