/*
 * Lets the user position a photo under a fixed frame and crops what the frame shows into an image
 * for the result page. onResume() loads the picture named by FuSeCameraPreview.bitmapPath through
 * showImage(), which rotates it by EXIF data or camera side, and puts it in a PhotoView, or goes
 * back when there is no picture at all. init() records the frame's size and screen position after
 * layout. On OK, onClick() hides the frame, snapshots the window, crops the frame area, scales it
 * down by the screen density and stores the bytes in the result page's data before opening it.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.ImageHandleUtil;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.changShouTraveling.utils.imagehandle.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FuseceshiActivity extends BaseActivity {

	private static final String TAG = "FuseceshiActivity";
	private PhotoView photoView;
	/**
	 * Photo currently shown; set by showImage() and checked by onClick() and onResume().
	 */
	public Bitmap newBitmap;
	private LinearLayout iv_zhaopian_lay;
	private ImageView btn_back;
	private ImageView btn_ok;
	private ImageView btn_cancle;
	private ImageView iv_kuang;
	private ByteArrayOutputStream os;
	/**
	 * Pixels per density-independent unit, used to shrink the cropped image.
	 */
	private float density;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuseceshi);
		init();
	}

	/**
	 * Frame width, height and on-screen position in pixels, filled by the posted runnable in
	 * init() and used as the crop rectangle in onClick().
	 */
	private int sWidth;
	private int sHeight;
	private int[] location;

	private void init() {

		density = getResources().getDisplayMetrics().density;

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_ok = (ImageView) findViewById(R.id.btn_ok);
		btn_cancle = (ImageView) findViewById(R.id.btn_cancle);

		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		iv_zhaopian_lay = (LinearLayout) findViewById(R.id.iv_zhaopian_lay);

		photoView = new PhotoView(FuseceshiActivity.this, null, true);
		iv_kuang = (ImageView) findViewById(R.id.iv_kuang);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		photoView.setLayoutParams(lp);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_zhaopian_lay.addView(photoView, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// remember the frame's size and screen position once it is laid out
		iv_kuang.post(new Runnable() {

			@Override
			public void run() {
				sWidth = iv_kuang.getWidth();
				sHeight = iv_kuang.getHeight();
				location = new int[2];
				iv_kuang.getLocationOnScreen(location);
			}
		});

	}

	/**
	 * Returns a copy of the decor view's drawing cache, an image of the whole window in screen pixels.
	 */
	private Bitmap getCurrentScreenView() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap allBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		View decorview = getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		// The cache is copied before destroyDrawingCache() so the returned bitmap stays valid
		// after the cache is released.
		allBitmap = decorview.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		decorview.destroyDrawingCache();
		decorview.setDrawingCacheEnabled(false);
		return allBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.btn_ok:
			if (newBitmap != null) {
				// The frame is hidden first so its outline is not part of the snapshot.
				iv_kuang.setVisibility(View.INVISIBLE);
				Bitmap allBitmap = getCurrentScreenView();

				// Crops the window image to the frame's rectangle, using the screen position
				// recorded in init().
				allBitmap = Bitmap.createBitmap(allBitmap, location[0],
						location[1], sWidth, sHeight);

				// Scales pixels down to density units. Example: a 600x800 frame at density 2.0
				// becomes a 300x400 image.
				allBitmap = Bitmap.createScaledBitmap(allBitmap,
						(int) (allBitmap.getWidth() / density),
						(int) (allBitmap.getHeight() / density), false);
				Util.saveBitmap(Util.convertBitmapToByte(allBitmap));
				MyBean bean = DataManage
						.LookupPageData(PageDataKey.skinColorTestResult);
				bean.putByteArray("image",
						Util.convertBitmapToByte(allBitmap));

				// The bitmap is recycled only after both byte conversions, since the stored array
				// already holds its contents.
				if (!allBitmap.isRecycled()) {
					allBitmap.recycle();
				}
				PageManage.toPageUnfinishSelf(PageDataKey.skinColorTestResult);
			}
			break;
		case R.id.btn_cancle:
			PageManage.goBack();
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The frame is made visible again because the OK path hid it before leaving this page.
		iv_kuang.setVisibility(View.VISIBLE);
		// With neither a bitmap nor a path the page closes; a set path reloads the picture, even
		// over one already shown; a bitmap with no path is kept as is.
		if (newBitmap == null || FuSeCameraPreview.bitmapPath != null) {
			if (newBitmap == null && FuSeCameraPreview.bitmapPath == null) {
				PageManage.goBack();
			} else if (FuSeCameraPreview.bitmapPath != null) {
				boolean isOk = showImage();
				if (isOk)
					photoView.setImageBitmap(newBitmap);
			}
		}
	}

	/**
	 * Loads the bitmap at bitmapPath into newBitmap and returns true only when a path was set.
	 */
	private boolean showImage() {
		boolean ok = false;
		if (FuSeCameraPreview.bitmapPath != null) {
			ok = true;
			newBitmap = ImageHandleUtil.getImageByPath(
					FuSeCameraPreview.bitmapPath, this);
			// Width and height are taken before any rotation and passed as is to the rotation
			// helper.
			int width = newBitmap.getWidth();
			int height = newBitmap.getHeight();
			// When selfData's comefromxiangce flag is set, orientation comes from the file's EXIF
			// tag; otherwise the camera side decides it.
			if (selfData.getBoolean("comefromxiangce")) {
				final String ORIENTATION_TAG = ExifInterface.TAG_ORIENTATION;
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(FuSeCameraPreview.bitmapPath);
				} catch (IOException ex) {
				}
				if (exif != null) {
					String orientation = exif.getAttribute(ORIENTATION_TAG);
					// A missing orientation tag becomes 0, which matches no case, so the image is
					// left unrotated.
					int orientationInt = orientation == null ? 0 : Integer.parseInt(orientation);
					switch (orientationInt) {
					case ExifInterface.ORIENTATION_ROTATE_270:
						Log.i("camera", "orientation" + orientation
								+ ", width:" + width + ", height:" + height);
						newBitmap = PhotoUtil.rotaingImageView(270, newBitmap,
								width, height);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						Log.i("camera", "orientation" + orientation
								+ ", width:" + width + ", height:" + height);
						newBitmap = PhotoUtil.rotaingImageView(180, newBitmap,
								width, height);
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						Log.i("camera", "orientation" + orientation
								+ ", width:" + width + ", height:" + height);
						newBitmap = PhotoUtil.rotaingImageView(90, newBitmap,
								width, height);
						break;
					}
				}
			} else {
				Matrix matrix = new Matrix();
				// Camera pictures are turned 90 degrees for the back camera and -90 for the front
				// one.
				if (FuSeCameraPreview.isBackCamera) {
					matrix.postRotate(90);
				} else {
					matrix.postRotate(-90);
				}
				newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, width, height,
						matrix, false);
				if (!selfData.getBoolean("comefromxiangce")
						&& FuSeCameraPreview.isBackCamera) {
					// Back-camera pictures are scaled to the screen height with the aspect kept.
					// Example: screen height 1920 and a 1080x1440 bitmap give bi = 1.333 and a
					// 1440x1920 result.
					double bi = (double) Util.getScreenHeight(this)
							/ (double) newBitmap.getHeight();
					newBitmap = Bitmap.createScaledBitmap(newBitmap,
							(int) (newBitmap.getWidth() * bi),
							Util.getScreenHeight(this), false);
				}
			}
		}
		return ok;
	}
}
