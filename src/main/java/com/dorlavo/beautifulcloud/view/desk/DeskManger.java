/*
 * Shows a floating button (the desk_view layout) in its own window above other windows, and opens
 * a popup panel when that button is tapped. The constructor inflates the button, adds it through
 * the application's WindowManager, wires its click handler, and registers lifecycle callbacks so
 * the button is removed when the owning activity is destroyed. Each tap builds a fresh PopupWindow
 * from activity_zhuye and shows it against showView. The Context passed in must be an Activity,
 * because it is cast to one.
 */
package com.dorlavo.beautifulcloud.view.desk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorlavo.beautifulcloud.R;

//管理悬浮窗
public class DeskManger {
	/**
	 * Replaced with a newly built popup on every tap of the floating button.
	 */
	PopupWindow deskWindow;
	WindowManager wManager;
	private Context icontent;
	private LayoutInflater inflater;
	/**
	 * Anchor for the popup: showAtLocation takes its window from this view, so the view must be
	 * attached when the button is tapped.
	 */
	public View showView;
	public View viewDeskTag;

	public View getShowView() {
		return showView;
	}

	public void setShowView(View showView) {
		this.showView = showView;
	}

	/**
	 * Inflation and addWindon run here, so the floating button appears as soon as the object is
	 * built.
	 */
	public DeskManger(Context icontent, View showView) {
		this.icontent = icontent;
		this.showView = showView;
		inflater = LayoutInflater.from(icontent);
		viewDeskTag = inflater.inflate(R.layout.desk_view, null);
		addWindon(viewDeskTag);// 初始化悬浮窗
		((Activity) icontent).getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityDestroyed(Activity activity) {
						// The Application reports every activity, so only the one that built this
						// manager tears the button down.
						if (activity != DeskManger.this.icontent)
							return;
						// Unregistering first stops the Application from keeping this callback,
						// and this manager through it, after the activity is gone.
						activity.getApplication().unregisterActivityLifecycleCallbacks(this);
						// The parent is non-null only while the view is attached, so the manager
						// never removes a view that is not in a window.
						if (viewDeskTag.getParent() != null)
							wManager.removeView(viewDeskTag);
					}

					@Override
					public void onActivityCreated(Activity activity, Bundle state) {
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle state) {
					}
				});

	}

	/**
	 * 
	 * @Description: 在窗口上添加一个空白窗口以响应悬浮窗的位置
	 */
	private void addWindon(View view) {
		// Taking the service from the application context keeps the overlay window from being
		// bound to the activity's own window.
		wManager = (WindowManager) icontent.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		// NOT_TOUCH_MODAL lets touches outside the button reach the windows behind it.
		// NOT_FOCUSABLE keeps key input, such as back, going to the activity.
		wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		// With x and y at 0, this pins the button to the left edge, vertically centred.
		wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Guards against adding a view that is already attached, which WindowManager rejects.
		if (view.getParent() == null)
			wManager.addView(view, wmParams);
		goDesk(view);

		if (view.getParent() != null) {
		}

	}

	private void goDesk(View view) {
		ImageView deskImag = (ImageView) view.findViewById(R.id.image_desk);

		deskImag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(icontent.getApplicationContext(), "this is click",
						Toast.LENGTH_SHORT).show();
				if (viewDeskTag != null)
					initWindow();
			}
		});
	}

	/**
	 * 
	 * @Description: 点击悬浮按钮后弹出窗口
	 */
	private void initWindow() {
		// 加载popupWindow的布局文件
		View contentView = inflater.inflate(R.layout.activity_zhuye, null);
		// 获取屏幕宽高
		@SuppressWarnings("deprecation")
		int weight = ((Activity) icontent).getWindowManager()
				.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int height = ((Activity) icontent).getWindowManager()
				.getDefaultDisplay().getHeight();
		// The popup fills the width and wraps its height; it is created non-focusable and then
		// made focusable below.
		deskWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, false);

		// A background drawable is what lets older platform versions dismiss the popup on an
		// outside touch.
		deskWindow.setBackgroundDrawable(new BitmapDrawable());
		deskWindow.setOutsideTouchable(true);
		deskWindow.setFocusable(true);
		// Places the popup at the left edge of the window that holds showView, with no offset.
		deskWindow.showAtLocation(showView, Gravity.LEFT, 0, 0);

	}
}
