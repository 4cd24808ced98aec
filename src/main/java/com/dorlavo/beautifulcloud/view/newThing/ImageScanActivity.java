/*
 * Full-screen viewer for a list of image URLs passed in the page data as "images", with the start
 * index "cid". onCreate builds an ImageScanView from them and adds its view to the layout. The
 * view reports page turns through onPageChange, which refreshes the one-based counter. The save
 * button stores the bitmap currently shown into the device media store.
 */
package com.dorlavo.beautifulcloud.view.newThing;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.ImageScanView;

import java.util.ArrayList;

public class ImageScanActivity extends BaseActivity  implements ImageScanView.IPageChangeListener{

	private TextView tv_page_count;
	private TextView btn_save;
	private ImageView btn_back;
	private LinearLayout ll_image_scan;
	private int currentImage;
	private ArrayList<String> imageUrls;
	private ImageScanView imageScanView;
	private static final String TAG = "ImageScanActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagescan);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_page_count = (TextView) findViewById(R.id.tv_page_count);
		btn_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Both values come from the page bean; imageUrls must be non-null because its size is read
		// right away.
		imageUrls = selfData.getStringArrayList("images");
		currentImage = selfData.getInt("cid");
		imageScanView = new ImageScanView(this, imageUrls, currentImage);
		// The counter is one-based: cid 2 with 5 images shows "3/5".
		tv_page_count.setText((currentImage+1)+"/"+imageUrls.size());
		ll_image_scan = (LinearLayout) findViewById(R.id.ll_image_scan);
		ll_image_scan.addView(imageScanView.getView());
		imageScanView.setIPageChangeListener(this);
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			saveImage(imageScanView.getCurrentImage());
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Inserts the bitmap into MediaStore, named by the current time in milliseconds plus ".jpg",
	 * with an empty description; the toast appears only when the insert returns a URI, and any
	 * exception is printed with no message shown.
	 */
	private void saveImage(Bitmap bmp){
		try {

			ContentResolver cr = getContentResolver();
			if (MediaStore.Images.Media.insertImage(cr, bmp, System.currentTimeMillis()+".jpg", "") != null)
				Toast.makeText(this, "保存成功", 500).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public void onPageChange() {
		
		// Reads the page from the view instead of a passed value, so the counter always matches
		// what is shown.
		tv_page_count.setText((imageScanView.getCurrentPage()+1)+"/"+imageUrls.size());
	}


	@Override
	public void pageChange(int count) {
		
		
	}
}
