/*
 * Handles choosing an image from the gallery or the camera and decoding it for display. goPhoto
 * and goCarmer start the pickers with request codes 1 and 2. goCarmer first stores a new file path
 * in the shared static currentPath. The caller's onActivityResult passes those codes to
 * getBitmapFromData or getBitmapFromDataByCrop. These resolve the image path on a background
 * AsyncTask. The bitmap variant then calls getBitmapByPath, which downsamples to the screen size,
 * scales, and rotates by the EXIF orientation. The result is delivered to the callback on the main
 * thread.
 */
package com.dorlavo.beautifulcloud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.dorlavo.beautifulcloud.MyApplication;

import java.io.File;

public final class PhotoUtil {
	private static final String sdPath = Environment
			.getExternalStorageDirectory().getPath() + "/emba2";
	/**
	 * Written by createPhotoPath when the camera starts and read back when its result returns, so
	 * a camera result is matched to the most recent goCarmer call.
	 */
	private static String currentPath = null;

	public static String getCurrentPhotoPath() {
		return currentPath;
	}

	/**
	 * 保存到相册
	 */
	public static void saveImage(Context context, Bitmap bmp) {
		// Any failure is printed and swallowed; the gallery entry gets a title of the current time
		// in milliseconds plus ".jpg" and an empty description.
		try {
			ContentResolver cr = context.getContentResolver();
			MediaStore.Images.Media.insertImage(cr, bmp, System
					.currentTimeMillis()
					+ ".jpg", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static String createPhotoPath() {

		File photoFolder = new File(sdPath);
		if (!photoFolder.exists()) {
			photoFolder.mkdirs();
		}
		// Timestamped names keep each capture in its own file, for example img_<millis>.jpg under
		// the emba2 folder.
		currentPath = sdPath + "/img_" + System.currentTimeMillis() + ".jpg";
		return currentPath;
	}

	/**
	 * 选择图片来源（相册或拍照）的对话框
	 */
	public static void ShowPickDialog(final Activity context) {
		new AlertDialog.Builder(context)
				.setTitle("上传图片")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goPhoto(context);
					}
				})
				.setPositiveButton("拍照",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						goCarmer(context);

					}
				}).show();
	}

	/**
	 * 相册
	 */
	public static void goPhoto(Activity context) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1 is what getBitmapFromData and getBitmapFromDataByCrop treat as a gallery
		// result.
		context.startActivityForResult(intent, 1);
	}

	/**
	 * 相机
	 */
	public static void goCarmer(Activity context) {
		// The camera writes to external storage, so without mounted storage the user only gets a
		// toast and no activity starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(createPhotoPath())));
			// Request code 2 marks a camera result; the photo is read from currentPath because
			// EXTRA_OUTPUT makes the camera return no image data.
			context.startActivityForResult(intent, 2);

		} else {
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
		}

	}
	public interface PhotoPathCallback {
		public void obtainBitmapPath(String path);
	}
	public interface PhotoCallback {
		public void obtainBitmap(Bitmap bitmap);
	}

	/**
	 * 从相册或相机返回的数据中获取图片
	 */
	public static void getBitmapFromData(final Activity activity,
			final int requestCode, final int resultCode, final Intent data,
			final PhotoCallback callback) {
		// Decoding runs on a background thread and the bitmap is handed over in onPostExecute,
		// which runs on the main thread.
		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				String path = null;
				long time1 = System.currentTimeMillis();
				Log.d("photoUtil", " time = " + time1);
				ExifInterface oldImageExifInterface = null;
				try {
					switch (requestCode) {
					case 1:
						// A null Intent, for example when the gallery is cancelled, leaves path
						// null, so no bitmap is produced and the callback is not called.
						if (data != null) {
							Log.i("photoUtil",
									"从相册 返回来 path = "
											+ data.getData().getEncodedPath());

							Uri originalUri = data.getData(); // 获得图片的uri
							String[] proj = { MediaStore.Images.Media.DATA };
							// android多媒体数据库的封装接口
							Cursor cursor = activity.managedQuery(originalUri,
									proj, null, null, null);
							// 获得用户选择的图片的索引值
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 将光标移至开头 ，这个很重要，不小心很容易引起越界
							cursor.moveToFirst();
							// 最后根据索引值获取图片路径
							path = cursor.getString(column_index);
							// Reading EXIF here lets getBitmapByPath undo the stored orientation;
							// if this throws after path is set, the image is still decoded but not
							// rotated.
							oldImageExifInterface = new ExifInterface(path);
							Log.d("photoUtil",
									"path = " + path + " time = "
											+ (System.currentTimeMillis() - time1));

						}
						break;
					case 2:
						// 0 is Activity.RESULT_CANCELED, so a cancelled camera leaves path null.
						if (resultCode != 0) {
							path = getCurrentPhotoPath();
							oldImageExifInterface = new ExifInterface(path);
							Log.i("photoUtil", "从相机 返回来" + getCurrentPhotoPath());
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception above is swallowed, so this still runs with whatever path and EXIF
				// were obtained before the failure; isCrop false means full scaling to the screen.
				return getBitmapByPath(path, oldImageExifInterface, false);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// The callback only ever receives a non-null bitmap; on cancel or failure it is
				// never invoked.
				if (callback != null) {
					if (result != null) {
						callback.obtainBitmap(result);
					}
				}
			}

		}.execute();
	}
	
	/**
	 * 从相册或相机返回的数据中获取图片路径
	 */
	public static void getBitmapFromDataByCrop(final Activity activity,
			final int requestCode, final int resultCode, final Intent data,
			final PhotoPathCallback callback) {
		// Resolves the image path in the same way as getBitmapFromData but decodes nothing,
		// leaving loading to the caller.
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				String path = null;
				long time1 = System.currentTimeMillis();
				Log.d("photoUtil", " time = " + time1);
				switch (requestCode) {
				case 1:
					if (data != null) {
						Log.i("photoUtil",
								"从相册 返回来 path = "
										+ data.getData().getEncodedPath());

						Uri originalUri = data.getData(); // 获得图片的uri
						String[] proj = { MediaStore.Images.Media.DATA };
						// android多媒体数据库的封装接口
						Cursor cursor = activity.managedQuery(originalUri,
								proj, null, null, null);
						// 获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						path = cursor.getString(column_index);
						Log.d("photoUtil",
								"path = " + path + " time = "
										+ (System.currentTimeMillis() - time1));
					}
					break;
				case 2:
					if (resultCode != 0) {
						path = getCurrentPhotoPath();
						Log.i("photoUtil", "从相机 返回来" + getCurrentPhotoPath());
					}
					break;
				default:
					break;
				}
				return path;
			}

			@Override
			protected void onPostExecute(String result) {
				if (callback != null) {
					if (result != null) {
						callback.obtainBitmapPath(result);
					}
				}
			}

		}.execute();
	}


	/**
	 * 旋转图片
	 * 
	 * @param angle2
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle2, Bitmap bitmap,
			int myWidth, int myHeight) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();

		// Rotation happens around the origin, and createBitmap shifts the result so the whole
		// rotated image fits; 90 or 270 degrees swaps width and height.
		matrix.postRotate(angle2);
		System.out.println("angle2=" + angle2);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, myWidth,
				myHeight, matrix, true);
		Log.d("photoutil", myWidth + "             " + myHeight);
		// The source bitmap is recycled, so callers must use only the returned bitmap afterwards.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * 根据图片路径获取缩小后的图片
	 */
	public static Bitmap getBitmapByWidth(String path, int dstWidth) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Integer division picks the sample size; for example width 2500 with dstWidth 1000 gives
		// 2.
		if (opts.outWidth > dstWidth) {
			options.inSampleSize = opts.outWidth / dstWidth;
		} else {
			options.inSampleSize = 1;
		}
		return BitmapFactory.decodeFile(path, options);

	}

	public static Bitmap getBitmapByPath(String path,
			ExifInterface oldImageExifInterface, boolean isCrop) {
		long time1 = System.currentTimeMillis();
		Bitmap image = null;
		if (path != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			Log.d("photoUtil", "src w=" + opts.outWidth + " h = "
					+ opts.outHeight + " time = "
					+ (System.currentTimeMillis() - time1));

			DisplayMetrics displayMetrics = MyApplication.instance.getResources().getDisplayMetrics();
			int dstWidth = displayMetrics.widthPixels;
			int dstHeight = displayMetrics.heightPixels;
			// Only images larger than the screen in either direction are reduced; smaller ones are
			// decoded as they are.
			if (opts.outWidth > dstWidth || opts.outHeight > dstHeight) {
				
				// 按屏幕比例计算采样率和缩放后的尺寸
				int inSampleSize;  
		        // The side that overflows the screen more decides the sample size, and the other
		        // target side keeps the image's aspect ratio. Example: a 4000x3000 photo on a
		        // 1080x1920 screen has ratio 1.33, above 0.56, so inSampleSize = 4000/1080 = 3 and
		        // dstHeight = 3000*1080/4000 = 810.
		        if( ((float)opts.outWidth/opts.outHeight) > ((float)dstWidth/dstHeight) ){
		        	inSampleSize = opts.outWidth / dstWidth; 
		        	dstHeight = opts.outHeight*dstWidth/opts.outWidth;
				}else{
					 inSampleSize = opts.outHeight / dstHeight;
					 dstWidth = opts.outWidth*dstHeight/opts.outHeight;
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();

				if (isCrop) {
					// In crop mode the sample size is capped at 3 and no rescale follows, so more
					// of the original resolution is kept for later cropping.
					if (inSampleSize >= 4) {
						inSampleSize = 3;
					}
				}
				options.inSampleSize = inSampleSize;
				image = BitmapFactory.decodeFile(path, options);
				Log.d("photoUtil", "src2 w=" + image.getWidth() + " h = "
						+ image.getHeight() + " inSampleSize = " + inSampleSize);
				if (!isCrop) {
					// Scales to exactly the computed target size, 1080x810 in the example, and
					// then frees the larger decoded bitmap.
					Bitmap temp = Bitmap.createScaledBitmap(image, dstWidth,
							dstHeight, true);
					Log.d("photoUtil", "dst w=" + temp.getWidth() + " h = "
							+ temp.getHeight() + " time = "
							+ (System.currentTimeMillis() - time1));
					if (!image.isRecycled()) {
						image.recycle();
					}

					image = temp;
				}
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// BitmapFactory treats a sample size below 1 as 1, so the file is decoded at full
				// size.
				options.inSampleSize = 0;
				image = BitmapFactory.decodeFile(path, options);
			}
			if (image == null) {
				return null;
			}
			// The actual decoded size is used for the rotation, so createBitmap covers the whole
			// bitmap whatever scaling happened above.
			dstWidth = image.getWidth();
			dstHeight = image.getHeight();
			if (oldImageExifInterface != null) {
				String tag = oldImageExifInterface
						.getAttribute(ExifInterface.TAG_ORIENTATION);
				// 没有方向信息时不旋转
				int tagNum = tag == null ? 0 : Integer.parseInt(tag);
				switch (tagNum) {
				// 旋转90度
				case ExifInterface.ORIENTATION_ROTATE_90:
					Log.i("camera", "orientation" + tag + ", width:" + dstWidth
							+ ", height:" + dstHeight);
					image = rotaingImageView(90, image, dstWidth, dstHeight);
					break;
				// 旋转180度
				case ExifInterface.ORIENTATION_ROTATE_180:
					Log.i("camera", "orientation" + tag + ", width:" + dstWidth
							+ ", height:" + dstHeight);
					image = rotaingImageView(180, image, dstWidth, dstHeight);
					break;
				// 旋转270度
				case ExifInterface.ORIENTATION_ROTATE_270:
					Log.i("camera", "orientation" + tag + ", width:" + dstWidth
							+ ", height:" + dstHeight);
					image = rotaingImageView(270, image, dstWidth, dstHeight);
					break;
				}
			}
		}

		return image;
	}

}
