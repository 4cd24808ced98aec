/*
 * Guide pager: onCreate calls Util.editIsFirstUse with false before building the pages. init
 * inflates one page per drawable in images, appends a final page with three buttons, hands the
 * list to ViewPagerAdapter2 and starts auto-advance. The buttons open the age-selection page, the
 * register page or SelectedCityActivity, and only the last of these also finishes this activity.
 */
package com.dorlavo.beautifulcloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.SelectedCityActivity;
import com.dorlavo.beautifulcloud.view.widget.ViewPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

public class YinDaoActivity extends BaseActivity {
	private static final String TAG = "YinDaoActivity";
	private ViewPager vp_yindao;
	private ViewPagerAdapter2 adapter;

	private int[] images = { R.drawable.yindao1, R.drawable.yindao2,
			R.drawable.yindao3, R.drawable.yindao4, R.drawable.yindao5 };
	private ImageView imageView;
	private LayoutInflater inflater;
	private View view;
	private List<View> datas;
	/**
	 * Guards setImageRotation so only one auto-advance runnable is posted; the runnable also
	 * checks it before each step.
	 */
	private boolean isRuning = false;
	private View lastView;
	private ImageView btn_cecepifu;
	private ImageView btn_be_vip;
	private ImageView btn_suibian_kankan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.editIsFirstUse(false, this);
		setContentView(R.layout.activity_yindao);
		init();
	}

	private void init() {

		vp_yindao = (ViewPager) findViewById(R.id.vp_yindao);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		datas = new ArrayList<View>();
		for (int i = 0; i < images.length; i++) {
			view = inflater.inflate(R.layout.imageview, null);
			imageView = (ImageView) view.findViewById(R.id.imageView);
			imageView.setBackgroundResource(images[i]);
			datas.add(view);
		}

		lastView = inflater.inflate(R.layout.vp_last_view, null);
		btn_cecepifu = (ImageView) lastView.findViewById(R.id.btn_cecepifu);
		btn_be_vip = (ImageView) lastView.findViewById(R.id.btn_be_vip);
		btn_suibian_kankan = (ImageView) lastView.findViewById(R.id.btn_suibian_kankan);
		// This activity is the click listener for all three buttons, and onClick dispatches on
		// their ids.
		btn_cecepifu.setOnClickListener(this);
		btn_be_vip.setOnClickListener(this);
		btn_suibian_kankan.setOnClickListener(this);
		// The button page is added last, so it is page index images.length, which is 5 here.
		datas.add(lastView);

		adapter = new ViewPagerAdapter2(datas);
		vp_yindao.setAdapter(adapter);

		setImageRotation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cecepifu: // 测测皮肤
			PageManage.toPageUnfinishSelf(PageDataKey.selectAge);
			break;
		case R.id.btn_be_vip: // 我要成为vip
			PageManage.toPageUnfinishSelf(PageDataKey.register);
			break;
		case R.id.btn_suibian_kankan: // 随便看看
			Intent intent =new Intent(this, SelectedCityActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	// 显示自动切换图片效果
	private void setImageRotation() {
		// Example with 6 pages: the runnable moves from page 0 to 1 after 3 s, then on every 3 s
		// until page 5. From page 5, (5+1)%6 is 0, so it neither moves nor reposts, and the pager
		// stays on the button page.
		if (!isRuning) {
			vp_yindao.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isRuning) {
						// 获取ViewPager object里所有的view的个数
						final int count = datas.size();

						try {
							// 自动将下一个view显示到ViewPager里
							final int nextIndex = (vp_yindao.getCurrentItem() + 1)
									% count;
							if (nextIndex != 0) {

								vp_yindao.setCurrentItem(nextIndex);
								// 每隔3秒显示下一个view
								vp_yindao.postDelayed(this, 3000);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 3000);// 第一次调用run方法的延时时间
			// Set right after posting and well before the 3 s delay ends, so the first run sees
			// true.
			isRuning = true;
		}
	}

}
