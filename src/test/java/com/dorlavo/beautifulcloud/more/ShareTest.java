/*
 * Exercises the share paths through the share panel and the SDK result screens. news() builds a
 * news page from page data, and share() opens its popup and taps the given targets. Before each
 * tap, the SDK classes are given a static answer. The after-method sets every SDK answer back to
 * cancel or unsupported, so no granted result carries into another test. The 更多 test picks rows
 * from the share list dialog and checks the started activities and their result codes.
 */
package com.dorlavo.beautifulcloud.more;

import static com.dorlavo.beautifulcloud.more.MoreTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.pelrito.youtui.social.TencentDirectionalShareActivity;
import cn.pelrito.youtui.social.TencentWeiboSSOActivity;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.more.MoreActivity;
import com.dorlavo.beautifulcloud.view.shop.collection.NewsDetilActivity;
import com.dorlavo.beautifulcloud.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.WeiboSDK;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

import stubserver.StubServer;

/** Sharing from a screen (DoSharePop, ShareUtil): to the app's own circle, Sina and WeChat; the app from 更多 (YouTui's panel); the SDKs' result screens. */
public class ShareTest extends AppTestBase {

	@After
	public void sdksAnswerCancel() {
		WeiboSDK.setSupported(false);
		WeiboSDK.setAnswer(WeiboSDK.ERR_CANCEL);
		SsoHandler.setAnswer(null);
		WXAPIFactory.setSupportAPI(0);
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
		Tencent.setAnswer(null);
	}

	private NewsDetilActivity news() throws Exception {
		// The detail is put in place before the page is built, so that its setup finds it.
		DataManage.LookupPageData(PageDataKey.beautyDetail).putJSONObject("detail", new JSONObject().put("b", "50001")
				.put("d", "春季护肤").put("h", "补水最重要").put("g", "http://news.service.example/n1.html"));
		return Robolectric.buildActivity(NewsDetilActivity.class).setup().get();
	}

	/** Opens the share panel and taps the given views of it. */
	private static void share(Activity page, int... taps) {
		page.findViewById(R.id.iv_share).performClick();
		// The panel is a popup window rather than a dialog, so it is found as the application's
		// latest popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View panel = pop.getContentView();
		// Taps run in the order given, for example a target and then its confirm button.
		for (int id : taps) panel.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void toTheFriendsCircleAddsScore() throws Exception {
		login("13800016001");
		// optInt gives 0 when the user has no score yet, so a first rise is still seen.
		int before = StubServer.user(16001).optInt("score");
		// The app's own circle needs a confirm step, hence btn_ok after the target.
		share(news(), R.id.layout_mengyou, R.id.btn_ok);
		waitFor(() -> StubServer.user(16001).optInt("score") > before);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toSinaAfterItsSignIn() throws Exception {
		Bundle granted = new Bundle();
		granted.putString("access_token", "sina-token-3");
		granted.putString("expires_in", "3600");
		SsoHandler.setAnswer(granted);
		WeiboSDK.setSupported(true);
		WeiboSDK.setAnswer(WeiboSDK.ERR_OK);
		NewsDetilActivity page = news();
		share(page, R.id.image_sina);
		// The sign-in comes first and reports success before the share goes out.
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// the share went to Weibo, whose answer waits for the screen to come back
		int[] answer = {-1};
		// The check needs both the true that responseListener returns and the ERR_OK code the
		// callback records.
		assertTrue(WeiboSDK.createWeiboAPI(page, "").responseListener(page.getIntent(), r -> answer[0] = r.errCode));
		assertEquals(WeiboSDK.ERR_OK, answer[0]);
	}

	@Test
	public void toWeChatWhichAnswersThroughItsEntryScreen() throws Exception {
		WXAPIFactory.setSupportAPI(0x21020001);
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_OK);
		NewsDetilActivity page = news();
		share(page, R.id.imag_weixinhaoyou);
		// WeChat answers through WXEntryActivity, which shows the result toast and finishes at
		// once.
		Activity entry = startNext(page);
		assertTrue(entry instanceof WXEntryActivity);
		assertTrue(entry.isFinishing());
		assertEquals(page.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the share panel of 更多 and picks its given row. */
	private static Activity pick(MoreActivity more, int row) {
		more.findViewById(R.id.rel_share).performClick();
		// The share list is an AlertDialog, and its row is clicked through the shadow.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		return startNext(more);
	}

	@Test
	public void theAppSharedFromMoreThroughTencentShareAndSignIn() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Without a Tencent answer, the share screen still receives the title and description but
		// ends cancelled.
		Activity cancelled = pick(more, 0);
		assertEquals("美丽云", cancelled.getIntent().getStringExtra("title"));
		assertEquals(more.getString(R.string.share_content), cancelled.getIntent().getStringExtra("description"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		// With a Tencent sign-in answer, the same row now ends in RESULT_OK.
		Tencent.setAnswer(new JSONObject().put("openid", "qq-1").put("access_token", "qq-token").put("expires_in", 3600));
		Activity shared = pick(more, 0);
		assertTrue(shared instanceof TencentDirectionalShareActivity);
		assertEquals(Activity.RESULT_OK, shadowOf(shared).getResultCode());
		assertTrue(pick(more, 1) instanceof TencentWeiboSSOActivity);
		more.findViewById(R.id.rel_share).performClick();
		// The negative button closes the list without starting anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The sign-in screen is built directly with a state extra, to check that it returns the
		// open id and echoes the state back.
		Activity signedIn = Robolectric.buildActivity(TencentWeiboSSOActivity.class, new Intent().putExtra("state", "s1")).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(signedIn).getResultCode());
		assertEquals("qq-1", shadowOf(signedIn).getResultIntent().getStringExtra("OpenId"));
		assertEquals("s1", shadowOf(signedIn).getResultIntent().getStringExtra("state"));
	}
}
