package com.dorlavo.beautifulcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorlavo.beautifulcloud.more.MoreTest;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.NewsAndShareActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;
import com.dorlavo.beautifulcloud.view.more.MoreActivity;
import com.dorlavo.beautifulcloud.view.more.SettingActivity;
import com.dorlavo.beautifulcloud.view.newThing.NewShareView;
import com.dorlavo.beautifulcloud.view.newThing.NewThingActivity;
import com.dorlavo.beautifulcloud.view.shop.DoShopActivity;

/** The main tabs (MainActivity): each tab opens its screen, the desk's tag picks one, the tab bar hides. */
public class MainTabsTest extends AppTestBase {

	private MainActivity main;

	private void openMain(int tag) {
		Util.editIsFirstUse(false, RuntimeEnvironment.getApplication());
		DoDeskActivity.tag = tag;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View tab(String label) {
		for (View tab : main.findViewById(android.R.id.content).getTouchables()) {
			if (tab instanceof TextView && label.equals(((TextView) tab).getText().toString())) {
				return tab;
			}
		}
		throw new AssertionError("no tab " + label);
	}

	/** Taps the tab with the given label and returns the screen it shows. */
	private Activity tap(String label) {
		tab(label).performClick();
		return shown();
	}

	/** The embedded screen, checked to be the one in the content area. */
	private Activity shown() {
		Activity page = main.getLocalActivityManager().getCurrentActivity();
		View decor = page.getWindow().getDecorView();
		assertTrue(decor.isShown());
		assertEquals(1, ((ViewGroup) decor.getParent()).getChildCount());
		return page;
	}

	@Test
	public void deskTagPicksTheTabAndEachTabOpensItsScreen() throws Exception {
		openMain(3);
		assertTrue(shown() instanceof MoreActivity);
		Activity news = tap("时尚前沿");
		assertTrue(news instanceof NewsAndShareActivity);
		Activity mine = tap("我的");
		assertTrue(mine instanceof SettingActivity);
		settle(); // 更多's and 我的's requests with no user are no expired session: the tab stays
		assertFalse(ShadowToast.showedToast("美丽云登录已经失效，请重新登陆!"));
		assertTrue(mine.findViewById(R.id.tv_unlogin).isShown());
		int toasts = ShadowToast.shownToastCount();
		tap("更多");
		settle();
		tap("更多");
		settle(); // 更多 refreshes once on a visit and once on a tap while shown: logged out, one 设置失败 each
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals(mine.getString(R.string.tv_onoff_error), ShadowToast.getTextOfLatestToast());
		tap("我的");
		MoreTest.login("13800016001"); // the tabs opened before show it as soon as they show again
		assertFalse(tap("更多").findViewById(R.id.tv_unlogin).isShown());
		assertTrue(tap("新鲜事") instanceof NewThingActivity);
		assertTrue(tap("优惠商城") instanceof DoShopActivity);
		assertFalse(tap("我的").findViewById(R.id.tv_unlogin).isShown());
		assertSame(news, tap("时尚前沿"));
		assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("美人心机"));
	}

	@Test
	public void newThingBackClosesTheCommentBarAndKeepsTheTabBar() {
		openMain(0);
		View tabBar = (View) tab("新鲜事").getParent();
		NewThingActivity newThing = (NewThingActivity) tap("新鲜事");
		shadowOf(newThing).setParent(main); // LocalActivityManager's parent is not kept under Robolectric
		NewShareView.ll_input_comment.setVisibility(View.VISIBLE);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, NewShareView.ll_input_comment.getVisibility());
		assertEquals(View.VISIBLE, tabBar.getVisibility());
		newThing.findViewById(R.id.btn_new_join).performClick();
		assertEquals(View.VISIBLE, tabBar.getVisibility());
	}
}
