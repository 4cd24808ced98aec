/*
 * Wraps a ViewPager image browser, built either from an array of bitmaps or from a list of image
 * URLs, and keeps track of which page is shown. Both constructors inflate the same layout and hand
 * the adapter the index-keyed bitmap map that getCurrentImage later reads. The optional listener
 * is told whenever the user selects another page.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.R;

import java.util.HashMap;
import java.util.List;

public class ImageScanView implements ViewPager.OnPageChangeListener {
	private static final String TAG = "ImageScanView";
	private Context context;
	private View retView;
	private CustomerViewPager vp_imagescan;
	private HashMap<Integer, Bitmap> maps;
	private ImageLoadStackManage manager;
	private int currentPage;
	private IPageChangeListener iPageChangeListener;
	private LayoutInflater inflater;
	
	public ImageScanView(Context context,Bitmap[] bitmaps,int page){
		maps = new HashMap<Integer, Bitmap>();
		this.currentPage = page;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		retView = inflater.inflate(R.layout.view_image_scan, null);
		vp_imagescan = (CustomerViewPager) retView.findViewById(R.id.vp_imagescan);
		vp_imagescan.setAdapter(new BigBitmapViewPagerAdapter(maps, bitmaps, null));
		// setCurrentItem runs before the listener is registered, so the starting page never
		// reaches onPageSelected; that is why currentPage is set directly from page.
		vp_imagescan.setCurrentItem(page);
		vp_imagescan.setOnPageChangeListener(this);
	}
	
	public ImageScanView(Context context,List<String> urls,int page){
		manager = ImageLoadStackManage.getInstance();
		maps = new HashMap<Integer, Bitmap>();
		this.currentPage = page;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		retView = inflater.inflate(R.layout.view_image_scan, null);
		vp_imagescan = (CustomerViewPager) retView.findViewById(R.id.vp_imagescan);
		vp_imagescan.setAdapter(new BigViewPagerAdapter(maps, urls, null,context));
		vp_imagescan.setCurrentItem(page);
		vp_imagescan.setOnPageChangeListener(this);
	}
	
	public int getCurrentPage(){
		return currentPage;
	}
	
	public void setIPageChangeListener(IPageChangeListener iPageChangeListener){
		this.iPageChangeListener = iPageChangeListener;
	}
	
	public View getView(){
		return retView;
	}
	
	/**
	 * Returns null when the map holds no bitmap for the current page index.
	 */
	public Bitmap getCurrentImage(){
		return maps.get(currentPage);
	}
	
	public interface IPageChangeListener{
		public void pageChange(int page);
		public void onPageChange();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Updated before the listener is notified, so a listener that calls getCurrentPage or
		// getCurrentImage sees the new page.
		currentPage = arg0;
		if(iPageChangeListener!=null){
			iPageChangeListener.onPageChange();
		}
	}
}
