/*
 * Tests image loading against the local stub server through the memory cache and the file cache,
 * where each file is named by the MD5 of its url. ImageLoadQueueManage handles single views and
 * listeners, and ImageLoadStackManage handles rows reused for several positions. Native graphics
 * mode gives real bitmaps, so widths and pixels can be checked.
 */
package cn.com.dorlavo.anaf.modle.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.com.dorlavo.anaf.control.FrameWorkInit;
import cn.com.dorlavo.anaf.util.Md5Utill;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.view.shop.address.AddAddressActivity;

import stubserver.StubServer;

/** Images from stubs/server through the memory cache (BitmapCache) and the file cache (FrameWorkInit.imgPath). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTest extends AppTestBase {

	/**
	 * Gives image views a context; destroying it is what empties the memory cache in the first
	 * test.
	 */
	private ActivityController<AddAddressActivity> page;

	@Before
	public void openPage() {
		page = Robolectric.buildActivity(AddAddressActivity.class).setup();
		// Every test starts with no bitmaps in memory.
		BitmapCache.getInstance().removeAll();
	}

	private static String url(String path) {
		// The nanoTime query makes each url new, so no file or memory entry from an earlier run
		// matches it.
		return "http://127.0.0.1:" + StubServer.httpPort() + "/" + path + "?" + System.nanoTime();
	}

	private static File file(String url) {
		// Where the loader keeps a url's file: the MD5 of the whole url, query included.
		return new File(FrameWorkInit.imgPath, Md5Utill.makeMd5Sum(url));
	}

	private static Bitmap shown(ImageView v) {
		// Null until the loader has set a drawable.
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void loadsFromServerThenMemoryThenFile() throws Exception {
		String url = url("img/face.png");
		final ImageView first = new ImageView(page.get());
		ImageLoadQueueManage.getInstance().loadImage(url, first);
		waitFor(() -> shown(first) != null);
		// The stub image is 120 px wide, so this bitmap came from the server.
		assertEquals(120, shown(first).getWidth());
		assertTrue(file(url).isFile());

		ImageView second = new ImageView(page.get());
		ImageLoadQueueManage.getInstance().loadImage(url, second);
		// from memory, at once
		assertSame(shown(first), shown(second));

		// closing a page empties the memory cache; the file now holds another picture, so what
		// shows came from it and not from the server
		page.pause().stop().destroy();
		// A red picture of the same size written over the cached file tells a file load apart from
		// a server load.
		Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file(url));
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Uses the application context because the page is destroyed.
		final ImageView third = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoadQueueManage.getInstance().loadImage(url, third);
		// A file load is not immediate, unlike the memory hit above.
		assertNull(shown(third));
		waitFor(() -> shown(third) != null);
		assertEquals(Color.RED, shown(third).getPixel(60, 60));
		// The first view keeps the server's bitmap; the file load does not replace it.
		assertNotEquals(Color.RED, shown(first).getPixel(60, 60));
	}

	@Test
	public void lateImagesAndFailedLoadsAreDropped() throws Exception {
		// a list row reused for another position takes only the newest position's image
		String a = url("img/a.png");
		String b = url("img/b.png");
		ImageView row = new ImageView(page.get());
		// Same view, positions 1 then 2; only the newer position may set its image.
		ImageLoadStackManage.getInstance().loadImage(a, row, 1);
		ImageLoadStackManage.getInstance().loadImage(b, row, 2);
		// Waits until both images are cached, so the older one has had its chance to arrive late.
		waitFor(() -> BitmapCache.getInstance().get(a) != null && BitmapCache.getInstance().get(b) != null);
		assertSame(BitmapCache.getInstance().get(b), shown(row));

		// a url with no image calls no listener and writes no file
		final List<String> loaded = new ArrayList<String>();
		ImageLoadQueueManage.loadListener listener = new ImageLoadQueueManage.loadListener() {
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				loaded.add(url);
			}
		};
		String missing = url("upload/none.png");
		String c = url("img/c.png");
		ImageLoadQueueManage.getInstance().loadBitmap(missing, listener);
		// Waiting for c gives the missing url time to fail; the count of one then shows that it
		// called no listener.
		ImageLoadQueueManage.getInstance().loadBitmap(c, listener);
		waitFor(() -> loaded.contains(c));
		assertEquals(1, loaded.size());
		// A failed load leaves no file behind.
		assertFalse(file(missing).exists());
	}
}
