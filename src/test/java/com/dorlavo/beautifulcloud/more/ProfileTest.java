/*
 * Exercises the profile page's editors and sign-in against the account stored on the server. open
 * logs in, waits for the id field and leaves the page in a field the helpers share. Each row's
 * editor is opened with startNext, and its result is handed back by hand because the test drives
 * both activities itself. Address goes through list dialogs, avatar through a source dialog and a
 * returned bitmap, and password through its own editor. The after-method resets the Sina sign-in
 * answer and support flag.
 */
package com.dorlavo.beautifulcloud.more;

import static com.dorlavo.beautifulcloud.more.MoreTest.dialog;
import static com.dorlavo.beautifulcloud.more.MoreTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.util.Md5Utill;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.more.PeopleInfoActivity;
import com.sina.weibo.sdk.WeiboSDK;
import com.weibo.sdk.android.sso.SsoHandler;

import stubserver.StubServer;

/** The profile (PeopleInfoActivity): avatar, name, sex, signature, address, password, Sina binding. */
public class ProfileTest extends AppTestBase {

	/**
	 * Set by open and used by edit, handBack and field, so each test must call open first.
	 */
	private PeopleInfoActivity page;

	@After
	public void signInCancels() {
		// Tests here set these static values; clearing them keeps a granted sign-in from carrying
		// into later tests.
		SsoHandler.setAnswer(null);
		WeiboSDK.setSupported(false);
	}

	private void open(String phone) throws Exception {
		login(phone);
		page = Robolectric.buildActivity(PeopleInfoActivity.class).setup().get();
		// The id field fills once the profile request answers, so a non-empty id marks the page as
		// loaded.
		waitFor(() -> ((TextView) page.findViewById(R.id.tv_id)).length() > 0);
	}

	/** Opens the editor a row starts. */
	private Activity edit(int row) {
		page.findViewById(row).performClick();
		return startNext(page);
	}

	/** Hands the editor's result back to the profile, as Android does. */
	private void handBack(Activity editor) {
		// The editor's own intent serves as the request, passed with the editor's result code and
		// data, so the profile's onActivityResult sees what the editor set.
		shadowOf(page).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private String field(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void nameSexSignatureAndAddress() throws Exception {
		open("13800016002");
		Activity name = edit(R.id.rel_name);
		((EditText) name.findViewById(R.id.et_content)).setText("新名字");
		name.findViewById(R.id.btn_complete).performClick();
		handBack(name);
		// The new name shows only after the editor's result reaches the profile, which is why
		// handBack comes before the wait.
		waitFor(() -> field(R.id.tv_name).equals("新名字"));
		Activity sex = edit(R.id.rel_sex);
		sex.findViewById(R.id.rel_woman).performClick();
		handBack(sex);
		waitFor(() -> field(R.id.tv_sex).equals(page.getString(R.string.tv_info_woman)));
		Activity sign = edit(R.id.rel_sign);
		((EditText) sign.findViewById(R.id.et_content)).setText("天天好心情");
		sign.findViewById(R.id.btn_complete).performClick();
		handBack(sign);
		waitFor(() -> field(R.id.tv_sign).equals("天天好心情"));
		page.findViewById(R.id.rel_addr).performClick();
		// The first dialog lists provinces; picking one opens a second dialog for its cities.
		pick(1); // 上海市, then its city
		pick(0);
		waitFor(() -> field(R.id.tv_addr).equals("上海市"));
		// Choosing the woman row earlier is stored on the server as sex 1.
		assertEquals(1, StubServer.user(16002).getInt("sex"));
		// With a located city stored, the address dialog gets one header row. Tapping child 0,
		// which is that header, picks the located city.
		Util.editCity("杭州", page); // the located city heads the list
		page.findViewById(R.id.rel_addr).performClick();
		ListView list = (ListView) shadowOf(dialog()).getView();
		assertEquals(1, list.getHeaderViewsCount());
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		waitFor(() -> field(R.id.tv_addr).equals("杭州"));
	}

	private void pick(int row) {
		ListView list = (ListView) shadowOf(dialog()).getView();
		shadowOf(list).populateItems();
		// Rows are counted past the header views: with one header, pick(0) clicks child 1 at
		// position 1, while the id passed stays the bare row number.
		list.performItemClick(list.getChildAt(row + list.getHeaderViewsCount()), row + list.getHeaderViewsCount(), row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void avatarFromGalleryAndCamera() throws Exception {
		open("13800016002");
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			// Storage is marked mounted before each tap, so both sources run with it available.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Each round compares against the icon stored before it, so the second round needs the
			// icon to change again.
			String before = StubServer.user(16002).getString("icon");
			page.findViewById(R.id.rel_image).performClick();
			assertEquals("请选择头像来源", shadowOf(dialog()).getMessage().toString());
			// The positive button is the gallery and the negative button the camera, and the loop
			// runs them in that order.
			assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "从相册选择" : "拍照", dialog().getButton(button).getText().toString());
			dialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
			assertEquals(button == DialogInterface.BUTTON_POSITIVE ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			Bundle picture = new Bundle();
			// Both sources are answered with the same 80×80 bitmap under the data extra.
			picture.putParcelable("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
			shadowOf(page).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtras(picture));
			waitFor(() -> !StubServer.user(16002).getString("icon").equals(before));
		}
		// After both uploads, the stored icon points at an uploaded file.
		assertTrue(StubServer.user(16002).getString("icon").contains("/upload/"));
	}

	@Test
	public void passwordWrongThenRight() throws Exception {
		open("13800016003");
		Activity psw = edit(R.id.rel_psw);
		((EditText) psw.findViewById(R.id.et_old_pwd)).setText("000000");
		((EditText) psw.findViewById(R.id.et_new_pwd)).setText("654321");
		((EditText) psw.findViewById(R.id.et_renew_pwd)).setText("654321");
		psw.findViewById(R.id.btn_complete).performClick();
		// 000000 is not the login password 123456, so the change is refused with this toast and
		// the editor stays open.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) psw.findViewById(R.id.et_old_pwd)).setText("123456");
		psw.findViewById(R.id.btn_complete).performClick();
		waitFor(psw::isFinishing);
		// The server keeps the new password as an MD5 digest, which is compared without regard to
		// letter case.
		assertTrue(Md5Utill.makeMd5Sum("654321").equalsIgnoreCase(StubServer.user(16003).getString("password")));
	}

	@Test
	public void bindAndUnbindSina() throws Exception {
		open("13800016002");
		Bundle granted = new Bundle();
		granted.putString("access_token", "sina-token-2");
		granted.putString("expires_in", "3600");
		granted.putString("uid", "5550002");
		// Sets sign-in to succeed with this token and uid, with WeiboSDK reported as supported.
		SsoHandler.setAnswer(granted);
		WeiboSDK.setSupported(true);
		page.findViewById(R.id.rel_bind_xinlan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page.getString(R.string.msg_share_login_seccess), ShadowToast.getTextOfLatestToast());
		// A second tap on the same row ends in the cancel message rather than the success one.
		page.findViewById(R.id.rel_bind_xinlan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page.getString(R.string.msg_sina_login_cancel), ShadowToast.getTextOfLatestToast());
	}
}
