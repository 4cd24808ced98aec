/*
 * Tests friends' posts against the stub server: the feed's like, comment, reply, report and share
 * actions, and publishing a post with pictures from a gallery and the camera. Its static helpers
 * are also used by NewThingTest. rows unwraps the list adapter. row and item find the entry whose
 * "f" equals a text. comment, confirm and shareTo act on the latest dialog, alert or popup, so
 * each must follow the click that opened it. Gallery is a content provider that answers every
 * query with one file path, so the picker's result resolves to a real picture.
 */
package com.dorlavo.beautifulcloud.community;

import static com.dorlavo.beautifulcloud.community.FriendsTest.signIn;
import static com.dorlavo.beautifulcloud.community.FriendsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsCommentsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.PaizhaoCameraPreview;
import com.dorlavo.beautifulcloud.view.beautyCloud.PublishFriendsSayActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.newThing.FriendCircleDetailActivity;
import com.dorlavo.beautifulcloud.view.newThing.ImageScanActivity;

import stubserver.StubServer;

/** Friends' posts: the feed and its rows, and publishing a post. */
public class PostsTest extends AppTestBase {

	/** The rows' own adapter under the list's header and footer. */
	static BaseAdapter rows(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
		// unwrapping gives indices that count only rows, and the cast expects the row adapter to
		// be a BaseAdapter.
		ListAdapter a = list.getAdapter();
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The row whose text ("f") is the given one, laid out so its nested lists have rows. */
	static View row(ListView list, String text) {
		// The row is built fresh with no convertView, so it is not the view on screen, but clicks
		// on it still run the adapter's listeners on the same item.
		BaseAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (text.equals(((JSONObject) rows.getItem(i)).optString("f"))) {
				View row = rows.getView(i, null, list);
				// A ListView makes its child views only during layout. Measuring at an exact 480
				// px width with free height and then laying out fills the nested lv_comments,
				// without which getChildAt(0) on it would be null.
				row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
				row.layout(0, 0, 480, row.getMeasuredHeight());
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Returns the adapter's own JSONObject, the first one whose "f" matches, so reading it after
	 * an action shows whatever the screen updated in place.
	 */
	static JSONObject item(ListView list, String text) {
		BaseAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (text.equals(((JSONObject) rows.getItem(i)).optString("f"))) return (JSONObject) rows.getItem(i);
		}
		throw new AssertionError("no row " + text);
	}

	/** Types into the comment dialog and sends. */
	static void comment(String text) {
		// Acts on the most recent dialog, so the comment or reply button must have been pressed
		// just before.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_input_msg)).setText(text);
		d.findViewById(R.id.btn_send).performClick();
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Picks rows of the open share popup and presses OK. */
	static void shareTo(int... rows) {
		// The popup is taken from the application shadow. Each given row id is clicked in turn,
		// then OK.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (int r : rows) pop.getContentView().findViewById(r).performClick();
		pop.getContentView().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void feedLikesCommentsRepliesReportsSharesAndOpensImages() throws Exception {
		// Signs in as 17001 before the feed is built, so its first load is made as that member.
		signIn("17001");
		PageManage.clearAll();
		Activity feed = Robolectric.buildActivity(FriendsCommentsActivity.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.rvl_newthings_of_friends_comments);
		String post = "今天做了补水面膜，皮肤水水的";
		waitFor(() -> rows(list).getCount() >= 2);
		// This feed's items carry the poster's name under "e", where the news tab's use "d".
		assertEquals("小晴", item(list, post).optString("e"));

		row(list, post).findViewById(R.id.btn_zan).performClick();
		waitForToast("点赞成功！");
		// A like raises goodpointcount to 1, and a second press takes it back to 0, which is
		// waited for because no toast is checked.
		assertEquals(1, item(list, post).optInt("goodpointcount"));
		row(list, post).findViewById(R.id.btn_zan).performClick();
		waitFor(() -> item(list, post).optInt("goodpointcount") == 0);

		row(list, post).findViewById(R.id.btn_pop_comment).performClick();
		comment("看起来不错");
		waitForToast("评论成功");
		// The row is fetched again after commenting, so its nested list already holds the new
		// comment to reply to.
		ListView comments = (ListView) row(list, post).findViewById(R.id.lv_comments);
		comments.getChildAt(0).performClick();
		comment("谢谢");
		waitForToast("回复成功");
		// The reply lands as the first entry of the item's "i" array, with its text under "k".
		assertEquals("谢谢", item(list, post).getJSONArray("i").getJSONObject(0).optString("k"));

		row(list, post).findViewById(R.id.btn_jubao).performClick();
		confirm();
		waitForToast("举报成功！");
		// A second report of the same post by the same member gets a different toast, so the
		// server keeps one report per member.
		row(list, post).findViewById(R.id.btn_jubao).performClick();
		confirm();
		waitForToast("您已举报过");

		row(list, post).findViewById(R.id.btn_share).performClick();
		shareTo(R.id.layout_mengyou);
		waitForToast("分享成功!");
		waitFor(() -> StubServer.user(17001).optInt("score") == 1);

		((ViewGroup) row(list, post).findViewById(R.id.ll_share_icon)).getChildAt(1).performClick();
		// Clicking the second picture of the post starts the image viewer.
		Activity viewer = startNext(feed);
		assertTrue(viewer instanceof ImageScanActivity);

		// Clicks by position with a null view, offset by the header count, with the row index as
		// id; there is no break, so every row with this text is clicked.
		BaseAdapter all = rows(list);
		for (int i = 0; i < all.getCount(); i++)
			if (post.equals(((JSONObject) all.getItem(i)).optString("f"))) list.performItemClick(null, i + list.getHeaderViewsCount(), i);
		Activity detail = startNext(feed);
		assertTrue(detail instanceof FriendCircleDetailActivity);
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains(post));

		// Emptying the stored user id and token signs the member out, after which a like starts
		// the login screen instead of reaching the server.
		LocalBusiness.setUserId("", RuntimeEnvironment.getApplication());
		LocalBusiness.setUserToken("", RuntimeEnvironment.getApplication());
		row(list, post).findViewById(R.id.btn_zan).performClick();
		assertTrue(startNext(feed) instanceof UserLoginActivity);
	}

	/** A gallery that holds one picture file, as the picker's content provider answers. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before the provider is queried; it must point to an
		 * existing file by the time the picker result arrives.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever uri, projection or selection is asked for, the cursor has one "_data"
			// column and one row holding path.
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the grid's last cell, the one that adds a picture, and picks from its dialog. */
	private static void addPicture(Activity publish, int choice) {
		GridView grid = (GridView) publish.findViewById(R.id.gv_icons);
		// The grid's last cell is the add-picture cell; a fresh view of it is built, and its icon
		// is clicked to open the choice dialog.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_publish_icon).performClick();
		// choice is the id of a button in that dialog, either the gallery or the camera one.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	@Test
	public void publishAPostWithPicturesFromTheGalleryAndTheCamera() throws Exception {
		signIn("17002");
		PageManage.clearAll();
		Activity feed = Robolectric.buildActivity(FriendsCommentsActivity.class).setup().get();
		// The publish screen is built from the intent the feed started, so it gets whatever extras
		// the feed put there. The controller is kept for the pause and resume around the camera.
		feed.findViewById(R.id.btn_friends_comments_publish).performClick();
		ActivityController<PublishFriendsSayActivity> c = Robolectric.buildActivity(PublishFriendsSayActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup();
		PublishFriendsSayActivity publish = c.get();
		GridView grid = (GridView) publish.findViewById(R.id.gv_icons);

		// Sending with no text is refused with a toast before anything is posted.
		publish.findViewById(R.id.btn_send).performClick();
		waitForToast("发表内容不能为空！");

		File picture = File.createTempFile("gallery", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 40×40 PNG is written to a temp file, so the gallery's path names a real, decodable
			// picture.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getPath();
		// Registered under the authority used in the result URI below, so resolving that URI
		// queries this Gallery.
		ShadowContentResolver.registerProviderInternal("community.gallery", new Gallery());
		addPicture(publish, R.id.btn_zhaopian);
		// The gallery button must start ACTION_PICK for a result. The test answers RESULT_OK with
		// a content URI, and the grid grows to 2: the picture plus the add cell.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://community.gallery/1")));
		waitFor(() -> grid.getAdapter().getCount() == 2);

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A back-facing camera at id 0 is registered so the camera preview has a camera to open.
		ShadowCamera.addCameraInfo(0, back);
		// Pausing first means the publish screen resumes after the camera is done. The count check
		// right after resume expects the new picture in the grid by then.
		c.pause();
		addPicture(publish, R.id.btn_paishe);
		Activity camera = startNext(publish);
		assertTrue(camera instanceof PaizhaoCameraPreview);
		((Camera.PictureCallback) camera).onPictureTaken(java.nio.file.Files.readAllBytes(picture.toPath()), null);
		// Handing the PNG bytes to onPictureTaken ends the camera screen.
		assertTrue(camera.isFinishing());
		c.resume();
		// Two pictures plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		((EditText) publish.findViewById(R.id.et_input_content)).setText("新的一天好心情");
		publish.findViewById(R.id.btn_send).performClick();
		waitForToast("发布成功！");
		// A newly built feed loads from the server, so its first row being the new post shows the
		// post was stored.
		PageManage.clearAll();
		Activity again = Robolectric.buildActivity(FriendsCommentsActivity.class).setup().get();
		ListView fresh = (ListView) again.findViewById(R.id.rvl_newthings_of_friends_comments);
		waitFor(() -> rows(fresh).getCount() > 0 && "新的一天好心情".equals(((JSONObject) rows(fresh).getItem(0)).optString("f")));
		// The stored post keeps both pictures in its "h" array.
		assertEquals(2, ((JSONObject) rows(fresh).getItem(0)).getJSONArray("h").length());
	}
}
