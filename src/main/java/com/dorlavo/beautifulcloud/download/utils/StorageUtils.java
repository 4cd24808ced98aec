package com.dorlavo.beautifulcloud.download.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * 下载文件的根目录
	 */
	public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getPath()
			+ "/beauty/download/";

	/**
	 * Deletes the file, or the folder with everything in it. A missing path is ignored.
	 */
	public static void delete(File path) {
		if (!path.exists()) {
			return;
		}
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
		path.delete();
	}
}
