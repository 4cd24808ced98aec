/*
 * Bitmap helpers for sharing: writing a bitmap to external storage as a PNG file, and drawing any
 * Drawable into a bitmap.
 */
package com.dorlavo.share.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * Saves the bitmap as a PNG under the share folder and returns the file's path.
	 */
	public static String saveFile(Bitmap bitmap, String fileName) throws IOException {
		// The folder is created on first use; if that fails, an IOException names it instead of
		// the open failing later.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/emba2/share/");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		// An existing file of the same name is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// Closed in finally, so the stream is released even when compress or flush throws.
			out.close();
		}
		return file.getPath();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1; max(1, ...) keeps createBitmap from getting
		// a size of zero or less.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
