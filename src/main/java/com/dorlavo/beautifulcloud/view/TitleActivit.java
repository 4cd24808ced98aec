/*
 * Abstract base for title-bar screens. On create, after the BaseActivity setup, it calls the
 * subclass's init, addAction and requestData in that order; on destroy it clears the
 * ImageLoadStackManage stack. The public title-bar view fields and density are not assigned here,
 * so they hold null or 0 until subclass code sets them.
 */
package com.dorlavo.beautifulcloud.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.utils.log.BaseLog;

public abstract class TitleActivit extends BaseActivity implements
		View.OnClickListener, IBusinessHandle {
	public RelativeLayout imap;
	public ImageView title_cap;
	public TextView title_content;
	/** 标题栏左边按钮 */
	public ImageView title_left_btn;
	/** 标题栏左边按钮的左边线 */
	public ImageView title_left_btn_line;
	/** 标题栏右边按钮 */
	public ImageView title_right_btn;
	/** 标题栏右边按钮的左边线 */
	public ImageView title_right_btn_line;

	public static float density;
	public TextView title_right_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLog.print("BaseActivity onCreate");
		init();
		addAction();
		requestData();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and empties the shared image-loading stack each time a title
		// screen is destroyed.
		ImageLoadStackManage.getInstance().removeAll();
	}

	public abstract void init();

	public abstract void addAction();

	public abstract void requestData();

}
