package com.dorlavo.beautifulcloud.view.skinTest;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.io.IOException;

/**
 * 肌肤年龄测试拍照页: camera preview, shutter, front/back switch and album pick. The photo is
 * saved to a file whose path goes to bitmapPath, and the crop page (skinTestCamara) opens on it
 * with this page's "birthday". FuSeCameraPreview and PaizhaoCameraPreview reuse this page and
 * only hand the photo on elsewhere (onPicture).
 */
public class CameraPreview1 extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PictureCallback {

	/** 照片文件路径, read and cleared by JifuceshiActivity */
	public static String bitmapPath;

	/** 照片是否由后置摄像头拍摄; the crop page turns the photo +90 (back) or -90 (front) */
	public static boolean isBackCamera = true;

	private SurfaceHolder holder;
	private Camera camera;
	private boolean back = true;
	private boolean isTaking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paizhao1);
		SurfaceView sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
		holder = sv_camera.getHolder();
		holder.addCallback(this);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		ImageView btn_start_camera = (ImageView) findViewById(R.id.btn_start_camera);
		ImageView btn_zhuanhuan_shexiangtou = (ImageView) findViewById(R.id.btn_zhuanhuan_shexiangtou);
		ImageView btn_go_photo = (ImageView) findViewById(R.id.btn_go_photo);
		btn_back.setOnClickListener(this);
		btn_start_camera.setOnClickListener(this);
		btn_zhuanhuan_shexiangtou.setOnClickListener(this);
		btn_go_photo.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		int facing = back ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo info = new Camera.CameraInfo();
		try {
			for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					camera = Camera.open(i);
				}
			}
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			DialogUtils.showToast(this, "无法打开相机");
			return;
		}
		startPreview();
	}

	private void startPreview() {
		if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			// 竖屏预览; the saved JPEG keeps the sensor's orientation, which the crop pages turn
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		isTaking = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.stopPreview();
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.btn_start_camera:// 拍照
			if (camera != null && !isTaking) {
				isTaking = true;
				camera.takePicture(null, null, this);
			}
			break;
		case R.id.btn_zhuanhuan_shexiangtou:// 前后摄像头切换
			releaseCamera();
			back = !back;
			openCamera();
			break;
		case R.id.btn_go_photo:// 相册
			PhotoUtil.goPhoto(this);
			break;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		isTaking = false;
		String path = Util.saveBitmap(data);
		if (path == null) {
			DialogUtils.showToast(this, "照片保存失败，请确保SD卡可用！");
			startPreview();
			return;
		}
		onPicture(path, back, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			String path = Util.getCameraImagePath(data, this);
			if (path != null) {
				onPicture(path, back, true);
			}
		}
	}

	/**
	 * Hands the photo at path on to the crop page; fromAlbum is its "comefromxiangce", which
	 * makes it turn the photo by its EXIF tag instead of by the camera.
	 */
	protected void onPicture(String path, boolean backCamera, boolean fromAlbum) {
		bitmapPath = path;
		isBackCamera = backCamera;
		MyBean bean = DataManage.LookupPageData(PageDataKey.skinTestCamara);
		bean.putString("birthday", selfData.getString("birthday"));
		bean.putBoolean("comefromxiangce", fromAlbum);
		PageManage.toPageUnfinishSelf(PageDataKey.skinTestCamara);
	}
}
