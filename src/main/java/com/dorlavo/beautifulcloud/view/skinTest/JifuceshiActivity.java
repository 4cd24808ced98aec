/*
 * Shows a photo whose path CameraPreview1 leaves in its static bitmapPath, lets the user tilt it,
 * and turns the framed part of the screen into the skin-test input. onResume loads the file,
 * showImage corrects its orientation, and the PhotoView displays it; the rotate buttons then turn
 * it in 2-degree steps around the screen centre. On OK the screen is grabbed, cropped to the frame
 * views, shrunk by the display density and passed with the birthday to the skinTestResult page.
 * The static path is cleared once it has been used, so later resumes keep the image already shown.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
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
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class JifuceshiActivity extends BaseActivity {

	private static final String TAG = "JifuceshiActivity";
	

	/**
	 * Read from this page's selfData in init and passed on unchanged to the result page.
	 */
	private String birthday;
	
	private ImageView iv_jietu, btn_back, btn_ok, btn_cancle,iv_jietu1;
	private RelativeLayout rl_ceshikuang;
	
	/**
	 * Capture rectangle in screen pixels, recomputed on each OK tap: left and top come from
	 * iv_jietu's on-screen position, width from iv_jietu, and height runs from iv_jietu's top down
	 * to iv_jietu1's bottom.
	 */
	private float jietuW;
	private float jietuH;
	private float jietuX;
	private float jietuY;
	
	private LinearLayout zhaopianLay;
	
	/**
	 * The photo currently loaded; it stays null until onResume loads one, and OK does nothing
	 * while it is null.
	 */
	private Bitmap newBitmap;
	
	// 左右旋转
	private ImageView leftRotateIv,rightRotateIv;
	private PhotoView photoView;
	/**
	 * Rotation pivot, set to the screen centre before each rotate step.
	 */
	private float x,y;
	private RelativeLayout title_bar;
	/**
	 * Display density from Util.getDensity; OK divides the captured size by it.
	 */
	private float density;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifuceshi);
		init();
		
	}
	
	private final int PAIZHAO = 3;
	private void init() {
		iv_jietu1 = (ImageView)findViewById(R.id.iv_jietu1);
		density = Util.getDensity(JifuceshiActivity.this);
		iv_jietu = (ImageView)findViewById(R.id.iv_jietu);
		rl_ceshikuang = (RelativeLayout)findViewById(R.id.rl_ceshikuang);
		zhaopianLay = (LinearLayout) findViewById(R.id.iv_zhaopian_lay);
		//获取组件
		leftRotateIv = (ImageView) findViewById(R.id.left_rotate);
		rightRotateIv = (ImageView) findViewById(R.id.right_rotate);
		//get title layout
		title_bar = (RelativeLayout)findViewById(R.id.title_bar);
		
		leftRotateIv.setOnClickListener(this);
		rightRotateIv.setOnClickListener(this);
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_ok = (ImageView) findViewById(R.id.btn_ok);
		btn_cancle = (ImageView)findViewById(R.id.btn_cancle);
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		// Built in code rather than taken from the layout; onResume hands it each loaded bitmap,
		// and the rotate buttons call postRotate on it.
		photoView = new PhotoView(this,null,true);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		photoView.setLayoutParams(lp);
		zhaopianLay.addView(photoView,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		birthday = selfData.getString("birthday");
	}
	
	/**
	 * Returns a copy of the decor view's drawing cache; callers copy a region out of it.
	 */
	private Bitmap getCurrentScreenView()
	{
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		View decorview =getWindow().getDecorView();
		// The cache is enabled only for this capture. The copy is needed because
		// destroyDrawingCache releases the cached bitmap, while the returned copy stays valid and
		// immutable.
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		decorview.destroyDrawingCache();
		decorview.setDrawingCacheEnabled(false);
		return Bmp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Closes this screen before asking PageManage for the age-selection page.
			finish();
			PageManage.toPage(PageDataKey.selectAge);
			break;
		case R.id.btn_ok:
			jietuW = iv_jietu.getWidth();
			jietuH = iv_jietu1.getBottom() - iv_jietu.getTop();
			int[] location = new int [2] ;
			iv_jietu.getLocationOnScreen(location);
			jietuX = location[0];
			jietuY = location[1];
			if(newBitmap != null){
				// The frame is hidden before the grab so it is not drawn into the captured pixels;
				// onResume makes it visible again.
				rl_ceshikuang.setVisibility(View.INVISIBLE);
				// The crop must lie inside the grabbed bitmap, or Bitmap.createBitmap throws
				// IllegalArgumentException.
				Bitmap bitmap = Bitmap.createBitmap(getCurrentScreenView(), (int)jietuX, (int)jietuY, (int)jietuW, (int)jietuH);
				//缩小图片
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()/density),(int)(bitmap.getHeight() /density), false);
				
				// What is saved and forwarded is the density-scaled crop: with density 2.0, a 600
				// x 800 crop becomes 300 x 400, with fractions truncated by the int casts.
				Util.saveBitmap(Util.convertBitmapToByte(bitmap));
				
				if(bitmap!=null){
					{
						// The result page's bean is filled before navigating, so that page finds
						// the birthday and image bytes when it opens.
						MyBean bean = 
								DataManage.LookupPageData(PageDataKey.skinTestResult);
						bean.putString("birthday", birthday);
						bean.putByteArray("image", Util.convertBitmapToByte(bitmap));
						PageManage.toPageUnfinishSelf(PageDataKey.skinTestResult);
						// Recycled only after both byte conversions above have read it.
						if(!bitmap.isRecycled())
						{
							bitmap.recycle();
						}
					}
				}
			}
			
			break;
		case R.id.btn_cancle:
			// Clearing the shared path stops a later onResume from reloading this photo.
			CameraPreview1.bitmapPath = null;
			PageManage.goBack();
			break;
		case R.id.left_rotate:
			// The pivot is half the screen size. A width of 720 gives x = 360.
			x = Util.getScreenWidth(JifuceshiActivity.this)/2;
			y = Util.getScreenHeight(JifuceshiActivity.this)/2;
			photoView.postRotate( -2.0f ,x ,y);
			break;
		case R.id.right_rotate:
			// Same pivot as left_rotate, with the opposite 2-degree step.
			x = Util.getScreenWidth(JifuceshiActivity.this)/2;
			y = Util.getScreenHeight(JifuceshiActivity.this)/2;
			photoView.postRotate( 2.0f ,x ,y);
			break;

		default:
			break;
		}
	}
	
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {  
        // The path is fixed to /sdcard/<bitName>.png and an existing file is overwritten; a
        // failure in createNewFile is ignored, because FileOutputStream then creates the file or
        // reports the problem itself.
        File f = new File("/sdcard/" + bitName + ".png");  
          
        try {  
            f.createNewFile();  
        } catch (IOException e) {  
        }  
          
        FileOutputStream fOut = null;  
        try {  
            // If the stream cannot be opened, the method returns without writing anything.
            fOut = new FileOutputStream(f);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
            return;  
        }  
          
        // PNG is lossless, so the quality value 100 has no effect.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
        try {  
            fOut.flush();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
          
        try {  
            fOut.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
          
  }  
	
	/**
	 * 当从相册选择图片，或者拍照返回的时候，修复图片旋转角度的问题
	 * @return false：没有图片路径，没有处理图片
	 */
	private boolean showImage() {
		boolean supported = false;
		// Returns true only when bitmapPath is set; with no path, newBitmap is left unchanged.
		// When the path is set, newBitmap must already be non-null.
		if (CameraPreview1.bitmapPath != null) {
			supported = true;
			int w = 0;// 图片的实际宽度
			int h = 0;// 图片的实际高度
			Matrix m = new Matrix();// 用于旋转图片
			w = newBitmap.getWidth();
			h = newBitmap.getHeight();
			// The "comefromxiangce" flag in selfData picks the branch: a picked file is corrected
			// from its EXIF tag, and a fresh capture by a fixed turn that depends on the camera.
			if (selfData.getBoolean("comefromxiangce")) {
				ExifInterface oldImageExifInterface = null;
				try {
					oldImageExifInterface = new ExifInterface(CameraPreview1.bitmapPath);
				} catch (IOException e1) {
				}
				if (oldImageExifInterface != null) {
					String tag = oldImageExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
					
					//这里的数字1-8代表的角度，参考官方接口说明
					int tagNum = tag != null ? Integer.parseInt(tag) : 0;
									// A missing tag becomes 0 and, like any value other than 3, 6
									// or 8, falls to default, which leaves the bitmap unrotated;
									// tag "6", for example, gives degree 90.
									int degree = 0;
									switch (tagNum) {
									case 3:
										degree = 180;
										Log.i("camera", "orientation" + tag + ", width:" + w + ", height:" + h);
										newBitmap = PhotoUtil.rotaingImageView(degree, newBitmap, w, h);
										break;
									case 6:
										degree = 90;
										Log.i("camera", "orientation" + tag + ", width:" + w + ", height:" + h);
										newBitmap = PhotoUtil.rotaingImageView(degree, newBitmap, w, h);
										break;
									case 8:
										degree = 270;
										Log.i("camera", "orientation" + tag + ", width:" + w + ", height:" + h);
										newBitmap = PhotoUtil.rotaingImageView(degree, newBitmap, w, h);
										break;
									default:
										break;
									}
				}
			} else {
				// Back-camera shots turn 90 degrees and front-camera shots -90.
				if(CameraPreview1.isBackCamera){
					m.postRotate(90);// 旋转90度
				}else{
					m.postRotate(-90);// 旋转-90度
				}
				// 按矩阵旋转后创建为新的图片
				newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, w, h, m, false);
				
				// Only back-camera shots are scaled to the screen height. A 1600 x 1200 frame
				// rotated to 1200 x 1600 on a 1920-pixel-high screen gives d = 1.2 and a 1440 x
				// 1920 bitmap.
				if(!selfData.getBoolean("comefromxiangce")){
					if(CameraPreview1.isBackCamera){
						//如果是拍照的，根据屏幕高度缩放图片
						 double h1 = Util.getScreenHeight(JifuceshiActivity.this);
						 double d = h1/newBitmap.getHeight();
						 newBitmap = Bitmap.createScaledBitmap(newBitmap, (int)(newBitmap.getWidth()*d), Util.getScreenHeight(JifuceshiActivity.this), false);
					}
				}
			}
		} 
		return supported;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		rl_ceshikuang.setVisibility(View.VISIBLE);
		
		// Three cases. With no bitmap and no path, the screen finishes. A pending path is loaded,
		// corrected and shown. A bitmap with no path is left as it is, so returning from the
		// result page does not reload or reset the displayed image.
		if(newBitmap==null || CameraPreview1.bitmapPath != null){
			if(newBitmap==null&&CameraPreview1.bitmapPath == null)
			{
				finish();
			}
			else if(CameraPreview1.bitmapPath != null)
			{
				newBitmap = ImageHandleUtil.getImageByPath(CameraPreview1.bitmapPath, JifuceshiActivity.this);
				showImage();
				photoView.setImageBitmap(newBitmap);
				// Cleared only after showImage, which reads the path for its EXIF lookup and does
				// nothing without it.
				CameraPreview1.bitmapPath = null;
			}
			
		}
	}

}
