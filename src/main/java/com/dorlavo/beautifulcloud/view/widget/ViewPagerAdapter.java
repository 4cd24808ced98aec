/*
 * Pages through a fixed set of ImageViews built up front, one for each map in the list. Each view
 * shows a placeholder until the bitmap at key "c" loads. A click stores the value at key "g" as
 * srcUrl_s in the beautyNewPlanFocusDetail page data and opens that page. An empty list gives a
 * count of 0.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	private List<View> datas;
	private ImageLoadStackManage manager;
	private static final String TAG = "ViewPagerAdapter";
	List<HashMap<String, String>> newsDatas;
	private Context context;
	
	public ViewPagerAdapter(final List<HashMap<String, String>> datas,Context context){
		this.newsDatas = datas;
		this.datas = new ArrayList<View>();
		manager = ImageLoadStackManage.getInstance();
		this.context = context;
		for (int i = 0; i < datas.size(); i++) {
			// Captured for each item, so every click handler keeps its own url.
			final String url = datas.get(i).get("g");
			ImageView imageView  = new ImageView(context);
			imageView.setImageResource(R.drawable.meiren_photo2);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Any exception in this block is caught and shown as a toast, including
						// one caused by a null page data lookup.
						Uri.parse(url);
						
						MyBean mybean1 = DataManage.LookupPageData(PageDataKey.beautyNewPlanFocusDetail);
						mybean1.put("srcUrl_s", url);
						PageManage.toPageUnfinishSelf(PageDataKey.beautyNewPlanFocusDetail);
					} catch (Exception e) {
						Toast.makeText(ViewPagerAdapter.this.context, "无效的广告路径", 500).show();
					}
				}
			});
			this.datas.add(imageView);
		}
		
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A load is requested each time the page is instantiated. The callback looks the view up
		// by position, so a bitmap that arrives after the page is destroyed still lands on the
		// same retained view object.
		manager.loadBitmap(newsDatas.get(position).get("c"), new ImageLoadStackManage.loadListener() {
			@Override
			public void onLoadSuccee(String imgUrl, Bitmap bm) {
				ImageView imageView = (ImageView) datas.get(position);
				imageView.setImageBitmap(bm);
			}
		});
		// -1 is MATCH_PARENT for both width and height. The view itself is returned as the page
		// key, so isViewFromObject can compare by identity.
		container.addView(datas.get(position),-1,-1);
		return datas.get(position);
	}
}
