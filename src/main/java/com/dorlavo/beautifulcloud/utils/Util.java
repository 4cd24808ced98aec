/*
 * Gathers static helpers used across the app: toasts, network checks, screen metrics, bitmap
 * cropping, encoding, saving and view capture, decimal and date formatting, asset reading and
 * finding the file path of a chosen image. Settings are kept in the private "util_info"
 * SharedPreferences: the first-use flag, the chosen city and its id, and the last location. Each
 * get and edit pair shares a key through getPreference, and every edit writes with commit, so the
 * value is stored when the call returns. No method keeps state of its own between calls.
 */
package com.dorlavo.beautifulcloud.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类 名： 公共工具类<br>
 * <p>
 * 功 能： 提示、网络判断、本地存储城市与定位、图片与日期处理 <br>
 * </p>
 */
public class Util {

	/** 本地存储标识 */
	private final static String UTIL_INFO = "util_info";
	private final static String FIRST_USE = "first_use";
	private final static String CITY = "city";
	private final static String CITY_ID = "city_id";
	private final static String LOCATION_CITY = "location_city";
	private final static String LATITUDE = "latitude";
	private final static String LONGITUDE = "longitude";

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(UTIL_INFO, Context.MODE_PRIVATE);
	}

	public static void myToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** wifi是否已连接 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** 手机号格式：1开头的11位数字 */
	public static boolean isMobileNO(String mobiles) {
		// The pattern asks for a 1, then a digit from 3 to 9, then nine more digits, eleven in
		// all; eleven digits starting 15 pass, eleven starting 12 fail, and null returns false.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/** 第一次使用（引导页未看过）默认为true */
	public static boolean isFirstUse(Context context) {
		return getPreference(context).getBoolean(FIRST_USE, true);
	}

	public static void editIsFirstUse(boolean isFirstUse, Context context) {
		getPreference(context).edit().putBoolean(FIRST_USE, isFirstUse).commit();
	}

	/** 用户选择的城市，未选择时为"" */
	public static String getCity(Context context) {
		return getPreference(context).getString(CITY, "");
	}

	public static void editCity(String city, Context context) {
		getPreference(context).edit().putString(CITY, city).commit();
	}

	/** 选择城市的id，未选择时为"" */
	public static String getCityId(Context context) {
		return getPreference(context).getString(CITY_ID, "");
	}

	public static void editCityId(Context context, String cityId) {
		getPreference(context).edit().putString(CITY_ID, cityId).commit();
	}

	/** 最近一次定位的结果，未定位时各项为"" */
	public static Location getLocation(Context context) {
		// A key that was never written gives "" rather than null, so each field is an empty string
		// before the first location is saved.
		SharedPreferences sp = getPreference(context);
		Location location = new Location();
		location.cityName = sp.getString(LOCATION_CITY, "");
		location.latigude = sp.getString(LATITUDE, "");
		location.longitude = sp.getString(LONGITUDE, "");
		return location;
	}

	/**
	 * The three values go into one editor and one commit, so they are stored together.
	 */
	public static void editLocaton(Location location, Context context) {
		SharedPreferences.Editor ed = getPreference(context).edit();
		ed.putString(LOCATION_CITY, location.cityName);
		ed.putString(LATITUDE, location.latigude);
		ed.putString(LONGITUDE, location.longitude);
		ed.commit();
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 裁成以短边为直径的圆形图片 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The crop is the centred square on the shorter side; a 300x200 bitmap gives size 200,
		// left 50 and top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle is drawn first, and SRC_IN then keeps the bitmap's pixels only where the
		// circle already has alpha, so the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static byte[] convertBitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 图片保存到SD卡 beauty/image 目录下
	 * @return 文件路径，失败时为null
	 */
	public static String saveBitmap(byte[] data) {
		File dir = new File(Environment.getExternalStorageDirectory(), "beauty/image");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".png");
		// If the folder could not be made or the file could not be opened, the IOException lands
		// in the catch and the caller gets null.
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/** 保留两位小数 */
	public static String KeepTwoWord(double d) {
		// The pattern pads to two decimals and keeps a leading zero, so 0.5 gives 0.50, written
		// with the default locale's decimal separator.
		return new DecimalFormat("0.00").format(d);
	}

	/** 格式不符时返回null */
	public static Date stringToDate(String str, String format) {
		try {
			// DateFormat.parse reads from the start and may stop before the end of str, so
			// trailing text does not cause null; only a start that does not match does.
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** date为null时返回"" */
	public static String dateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	public static Dialog createDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(view);
		return dialog;
	}

	/** 当前界面截图 */
	public static Bitmap getScreenImage(Activity activity) {
		return getBitmapFromView(activity.getWindow().getDecorView());
	}

	/** 把控件画成图片；ViewGroup（如ScrollView）取其子控件的全部高度 */
	public static Bitmap getBitmapFromView(View view) {
		int height = 0;
		// A group with children is sized by the sum of its children's heights, so a ScrollView's
		// single child gives its full scrolled height; any other view uses its own height.
		if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				height += group.getChildAt(i).getHeight();
			}
		} else {
			height = view.getHeight();
		}
		// RGB_565 has no alpha and uses 2 bytes per pixel; a width or height of 0, as before
		// layout, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 读取assets下的文本文件 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream; each chunk of up to 4096 bytes is copied
			// as it is read, and the whole is then decoded as UTF-8.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 相册返回的图片路径 */
	public static String getCameraImagePath(Intent data, Context context) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		// A file: URI already holds the path; other URIs are looked up in MediaStore's DATA
		// column, which gives null when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
