/*
 * Shows the same photo-framing screen, but fed from a picker. init calls PhotoUtil.goPhoto, and
 * onActivityResult loads the returned image, corrects its orientation in showImage and shows it in
 * the PhotoView. The user tilts it with the rotate buttons in 2-degree steps. OK grabs the screen,
 * crops it to the frame views, scales it to a fixed 204 x 270, writes mly.png to external storage
 * and passes PNG bytes with the birthday to the skinTestResult page. Cancel reopens either the
 * camera page or the picker, according to the "type" value in selfData.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class JifuceshiXiangceActivity extends BaseActivity {

	private static final String TAG = "JifuceshiActivity";
	

	private String birthday;
	
	/**
	 * Buffer for the PNG bytes, recreated on each OK tap so bytes from an earlier tap are not
	 * carried over.
	 */
	private ByteArrayOutputStream os;
	private ImageView iv_jietu, btn_back, btn_ok, btn_cancle,iv_jietu1;
	private RelativeLayout rl_ceshikuang;
	
	/**
	 * Capture rectangle in screen pixels, recomputed on each OK tap from iv_jietu's on-screen
	 * position and width, with the height running from iv_jietu's top to iv_jietu1's bottom.
	 */
	private float jietuW;
	private float jietuH;
	private float jietuX;
	private float jietuY;
	
	private LinearLayout zhaopianLay;
	
	/**
	 * Photo loaded in onActivityResult; it stays null until a pick succeeds, and while it is null
	 * OK produces nothing.
	 */
	private Bitmap newBitmap;
	
	// 左右旋转
	private ImageView leftRotateIv,rightRotateIv;
	private PhotoView photoView;
	private float x,y;
	private RelativeLayout title_bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifuceshi);
		init();
		
	}
	
	private final int PAIZHAO = 3;
	private void init() {
		iv_jietu1 = (ImageView)findViewById(R.id.iv_jietu1);

		iv_jietu = (ImageView)findViewById(R.id.iv_jietu);
		rl_ceshikuang = (RelativeLayout)findViewById(R.id.rl_ceshikuang);
		zhaopianLay = (LinearLayout) findViewById(R.id.iv_zhaopian_lay);
		//获取组件
		leftRotateIv = (ImageView) findViewById(R.id.left_rotate);
		leftRotateIv.setOnClickListener(this);
		rightRotateIv = (ImageView) findViewById(R.id.right_rotate);
		rightRotateIv.setOnClickListener(this);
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
		// Built in code; onActivityResult hands it each loaded bitmap, and the rotate buttons call
		// postRotate on it.
		photoView = new PhotoView(this,null,true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		photoView.setLayoutParams(lp);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		zhaopianLay.addView(photoView,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		birthday = selfData.getString("birthday");
		// Called last, so the views and listeners are ready when the pick result arrives.
		PhotoUtil.goPhoto(this);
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
		// destroyDrawingCache releases the cached bitmap, while the copy stays valid and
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
			PageManage.goBack();
			break;
		case R.id.btn_ok:
			jietuW = iv_jietu.getWidth();
			jietuH = iv_jietu1.getBottom() - iv_jietu.getTop();
			int[] location = new int [2] ;
			iv_jietu.getLocationOnScreen(location);
			jietuX = location[0];
			jietuY = location[1];
			
			// With nothing loaded, the tap still records the rectangle but produces no image.
			if(newBitmap != null){
				os = new ByteArrayOutputStream();
				// Hidden before the grab so the frame is not captured; onResume shows it again.
				rl_ceshikuang.setVisibility(View.INVISIBLE);
				Bitmap bitmap = null;
				// The crop is forced to 204 x 270 whatever its aspect ratio, so a 600 x 800 crop
				// is scaled by 0.34 in width and 0.3375 in height. The crop must lie inside the
				// grabbed bitmap, or createBitmap throws IllegalArgumentException.
				bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(getCurrentScreenView(), (int)jietuX, (int)jietuY, (int)jietuW, (int)jietuH),204,270, false);
				// Writes mly.png through saveMyBitmap before the bytes for the result page are
				// produced.
				saveMyBitmap("mly", bitmap);
				if(bitmap!=null){
					// Must run before recycle, because a recycled bitmap can no longer be
					// compressed; the quality value 50 has no effect on lossless PNG.
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
					if(!bitmap.isRecycled())
					{
						bitmap.recycle();
					}
					// The result page's bean is filled before navigating, so that page finds the
					// birthday and image bytes when it opens.
					MyBean bean = 
							DataManage.LookupPageData(PageDataKey.skinTestResult);
					bean.putString("birthday", birthday);
					bean.putByteArray("image", os.toByteArray());
					
					
					PageManage.toPageUnfinishSelf(PageDataKey.skinTestResult);
				}
			}
			
			break;
		case R.id.btn_cancle:
			CameraPreview1.bitmapPath = null;
			// Type 0 restarts CameraPreview1 with request code PAIZHAO (3), and type 1 reopens the
			// picker; any other type only clears the path.
			if(selfData.getInt("type") == 0){
				Intent intent = new Intent(JifuceshiXiangceActivity.this,CameraPreview1.class);
				startActivityForResult(intent, PAIZHAO);
			}else if(selfData.getInt("type") == 1){
				PhotoUtil.goPhoto(this);
			}
			break;
		case R.id.left_rotate:
			// The pivot is half the screen size; each tap turns the image 2 degrees.
			x = Util.getScreenWidth(JifuceshiXiangceActivity.this)/2;
			y = Util.getScreenHeight(JifuceshiXiangceActivity.this)/2;
			photoView.postRotate( -2.0f ,x ,y);
			break;
		case R.id.right_rotate:
			// Same pivot as left_rotate, with the opposite 2-degree step.
			x = Util.getScreenWidth(JifuceshiXiangceActivity.this)/2;
			y = Util.getScreenHeight(JifuceshiXiangceActivity.this)/2;
			photoView.postRotate( 2.0f ,x ,y);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes <bitName>.png on the SD card. IO errors are printed, not rethrown.
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {  
        // The path is built from Environment.getExternalStorageDirectory and an existing file is
        // overwritten; a createNewFile failure is ignored, because FileOutputStream creates the
        // file itself.
        File f = new File(Environment.getExternalStorageDirectory(), bitName + ".png");  
          
        try {  
            f.createNewFile();  
        } catch (IOException e) {  
        }  
          
        FileOutputStream fOut = null;  
        try {  
            // If the stream cannot be opened, the method returns before compressing anything.
            fOut = new FileOutputStream(f);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
            return;
        }  
          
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with a non-null intent loads a photo. Any other result, including
		// one for PAIZHAO, and any null intent, leave through PageManage.goBack().
		if (data != null && requestCode == 1) {
			//相册本地相片
			newBitmap = ImageHandleUtil.getImageByPath(Util.getCameraImagePath(data ,this), this);
			// A path that yields no bitmap leaves the screen empty, with no rotation and nothing
			// displayed.
			if(newBitmap != null){
				showImage();
				photoView.setImageBitmap(newBitmap);
			}
			
		}else{
			PageManage.goBack();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the frame that the OK tap hid, for when the user comes back from the result
		// page.
		rl_ceshikuang.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 当从相册选择图片，或者拍照返回的时候，修复图片旋转角度的问题
	 * @return false：没有图片路径，没有处理图片
	 */
	private boolean showImage() {
		boolean supported = false;
		// Without bitmapPath it returns false and rotates nothing; this activity only ever clears
		// that field, never sets it.
		if (CameraPreview1.bitmapPath != null) {
			supported = true;
			int w = 0;// 图片的实际宽度
			int h = 0;// 图片的实际高度
			Matrix m = new Matrix();// 用于旋转图片
			w = newBitmap.getWidth();
			h = newBitmap.getHeight();
			// The "comefromxiangce" flag in selfData picks EXIF-based correction for picked files
			// or a fixed camera turn.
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
									// or 8, leaves the bitmap as it is; tag "3", for example,
									// gives degree 180.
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
				// Back-camera images turn 90 degrees and front-camera images -90; unlike the
				// capture path, nothing is scaled here.
				if(CameraPreview1.isBackCamera){
					m.postRotate(90);// 旋转90度
				}else{
					m.postRotate(-90);// 旋转-90度
				}
				// 按矩阵旋转后创建为新的图片
				newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, w, h, m, false);
				
			}
		}
		return supported;
	}

}
