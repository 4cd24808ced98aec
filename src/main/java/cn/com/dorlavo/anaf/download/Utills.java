package cn.com.dorlavo.anaf.download;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.dorlavo.anaf.control.FrameWorkInit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image files in the image cache folder (FrameWorkInit.imgPath).
 */
public class Utills {

	/**
	 * Opens the cached image; null when there is none.
	 */
	public static InputStream getBmpFromFile(String fileName) throws FileNotFoundException {
		File file = new File(FrameWorkInit.imgPath, fileName);
		return file.isFile() ? new FileInputStream(file) : null;
	}

	/**
	 * Saves the bitmap as PNG under fileName; false when there is no bitmap or the write fails.
	 */
	public static boolean saveBmpToPng(Context context, Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(FrameWorkInit.imgPath, fileName);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
