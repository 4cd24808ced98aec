/*
 * Builds in code a row of seven equal-width text tabs above a frame that holds the chosen tab's
 * page, each page run as a child activity through the LocalActivityManager. Each tab's tag holds
 * its index, so onClick hands the index to selectTab, which swaps the page and recolours the tabs.
 * The back key goes to the current page, and hidden and show toggle the tab row. On start the tab
 * given by DoDeskActivity.tag opens, then the guide screen on first use, or otherwise
 * DoDeskActivity when viewDeskTag is null.
 */
package com.dorlavo.beautifulcloud.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulCoudHome;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.NewsAndShareActivity;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;
import com.dorlavo.beautifulcloud.view.more.MoreActivity;
import com.dorlavo.beautifulcloud.view.more.SettingActivity;
import com.dorlavo.beautifulcloud.view.newThing.NewThingActivity;
import com.dorlavo.beautifulcloud.view.shop.DoShopActivity;
import com.dorlavo.beautifulcloud.view.skinTest.SkinTestActivity;

/**
 * 头部导航：上方一排标签，下方显示所选栏目的页面（子页面，getParent()即本页）。
 * 标签下标即DoDeskActivity.tag：0 时尚前沿、1 我的、2 优惠商城、3 更多，其后是新鲜事、美丽云、肌肤自测。
 * 第一次使用时先打开引导页。
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * LABELS and PAGES must stay the same length and order, since tab i opens PAGES[i].
	 */
	private static final String[] LABELS = { "时尚前沿", "我的", "优惠商城", "更多", "新鲜事", "美丽云", "肌肤自测" };
	private static final Class<?>[] PAGES = { NewsAndShareActivity.class, SettingActivity.class,
			DoShopActivity.class, MoreActivity.class, NewThingActivity.class, BeautifulCoudHome.class, SkinTestActivity.class };

	private static final int COLOR_SELECTED = Color.rgb(0xE0, 0x4A, 0x7A);
	private static final int COLOR_NORMAL = Color.rgb(0xF2, 0xF2, 0xF2);

	private LinearLayout tabBar;
	private FrameLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		tabBar = new LinearLayout(this);
		// 10 dp converted to pixels; at a density of 2.0 this gives 20 px.
		int padding = (int) (10 * Util.getDensity(this));
		for (int i = 0; i < LABELS.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(LABELS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, padding, 0, padding);
			tab.setTag(i);
			tab.setOnClickListener(this);
			// A width of 0 with weight 1 splits the bar equally between the seven tabs.
			tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		content = new FrameLayout(this);
		root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the content frame all the height left below the tabs.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// This must come after tabBar and content exist, since selectTab uses both;
		// DoDeskActivity.tag must be an index from 0 to 6.
		selectTab(DoDeskActivity.tag);
		// 引导页进入时清除第一次使用的标记
		if (Util.isFirstUse(this)) {
			startActivity(new Intent(this, YinDaoActivity.class));
		} else if (DoDeskActivity.viewDeskTag == null) {
			// 桌面加上自己的悬浮按钮，此后由它打开
			startActivity(new Intent(this, DoDeskActivity.class));
		}
	}

	/** 显示第index个栏目，已打开过的栏目沿用原页面，由startActivity恢复（onResume刷新，如登录状态）；再点当前栏目时刷新它 */
	private void selectTab(int index) {
		// The page shown before the switch is kept so the code can tell whether the same tab was
		// picked again.
		Activity opened = getLocalActivityManager().getCurrentActivity();
		Window window = getLocalActivityManager().startActivity(PAGES[index].getName(),
				new Intent(this, PAGES[index]));
		content.removeAllViews();
		content.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			TextView tab = (TextView) tabBar.getChildAt(i);
			tab.setBackgroundColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
		}
		// The two are equal only when the tapped tab was already current; a page that implements
		// IOnResume is then asked to refresh itself.
		if (opened == getLocalActivityManager().getCurrentActivity() && opened instanceof IOnResume) {
			((IOnResume) opened).iOnResume();
		}
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	/** 返回键交给当前栏目页面处理 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		// Only the back key goes to the current page, and the page's return value becomes this
		// method's, so this activity's own back handling is skipped while a page is shown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && current != null) {
			return current.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/** 隐藏标签栏 */
	public void hidden() {
		tabBar.setVisibility(View.GONE);
	}

	/** 显示标签栏 */
	public void show() {
		tabBar.setVisibility(View.VISIBLE);
	}
}
