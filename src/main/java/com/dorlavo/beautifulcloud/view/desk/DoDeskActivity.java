/*
 * Desk screen with nine tiles that each open a page, plus a floating button kept in the static
 * viewDeskTag and shared across instances. init may start the IM connection, registers a login
 * listener that fetches two lists, sets the layout, and through initTop attaches the floating
 * button and wires the tiles. The button is hidden while this screen is in front (init, onResume)
 * and shown again one second after a tile or the back arrow is pressed, via setViewAble. Tapping
 * the button hides it and opens the desk page. The back key must be pressed twice within two
 * seconds to exit, which closes connections and clears stored credentials.
 */
package com.dorlavo.beautifulcloud.view.desk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.im.beautyreceive.LoginBeautyReceiver;
import com.dorlavo.beautifulcloud.im.qiyeyunreceive.LoginQiyeReceiver;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.NewsAndShareActivity;

//管理悬浮窗
public class DoDeskActivity extends TitleActivity {
	WindowManager wManager;
	ImageView my_icon;
	TextView name, city;
	ImageView layout_1, layout_2, layout_3, layout_4, layout_5, layout_6,
			layout_7, layout_8, layout_9;
	/**
	 * Static, so the overlay outlives any one instance of this activity; initTop reuses it while
	 * it is still attached.
	 */
	public static View viewDeskTag;// 标识桌面
	/**
	 * Set before opening the main page: 3 for tile 1 when logged in, 1 for tile 6, 0 for tiles 7
	 * and 8, 2 for tile 9.
	 */
	public static int tag = 0;

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
	}

	@Override
	public void requestData() {
	}

	@Override
	public void init() {
		// 已保存账号和密码时连接服务器
		if (!(LocalBusiness.getUserName(this) == null || ""
				.equals(LocalBusiness.getUserName(this)))
				&& !(LocalBusiness.getUserPassword(this) == null || ""
						.equals(LocalBusiness.getUserPassword(this))))

			ImBeautyConnect.getInstance();
		// The listener is registered on every init, replacing any earlier one; on login success it
		// fetches the friend and adviser lists.
		LoginBeautyReceiver.setLoginSuccessListener(new LoginBeautyReceiver.LoginSuccessListener() {

			@Override
			public void loadData() {
				requestMengyouList();// 我的萌友列表
				requestGuwenList();// 我的顾问列表

			}
		});
		// The layout must be set before initTop, because its findViewById calls need the inflated
		// views.
		setContentView(R.layout.activity_desk);
		initTop();
		// Hides the shared button while the desk itself is showing.
		if (viewDeskTag != null)
			viewDeskTag.setVisibility(View.INVISIBLE);
	}

	private void requestMengyouList() {

		// The request is sent with the user id under "a" and the token under "z", and
		// "_@isShowLoading" false keeps the request from showing a loading indicator.
		RequestEntity request = new RequestEntity("MyAdorableFriends", this);
		MyBean param = request.getRequestParam();

		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putBoolean("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request,
				"MyAdorableFriends");
	}

	private void requestGuwenList() {
		// Same shape as requestMengyouList, but the request is made under "MyAdviser".
		RequestEntity request = new RequestEntity(
				"MyAdviser", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putBoolean("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request,
				"MyAdviser");
	}

	/**
	 * Configures the shared title bar for this screen by hiding the right button, its divider and
	 * the cap, then attaches the overlay and wires the tiles.
	 */
	public void initTop() {
		title_content = (TextView) this.findViewById(R.id.title_content);
		title_left_btn = (ImageView) this.findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) this.findViewById(R.id.title_right_btn);
		title_content.setText(getString(R.string.desk));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) this
				.findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		title_cap = (ImageView) this.findViewById(R.id.title_cap);
		title_cap.setVisibility(View.INVISIBLE);

		// The overlay is inflated only when none is attached; an attached one is reused, so a
		// single overlay stays however often the desk opens.
		if (viewDeskTag == null || viewDeskTag.getParent() == null)
			viewDeskTag = inflater.inflate(R.layout.desk_view, null);
		// Attaches the overlay if it is detached, and resets its click handler either way.
		addWindon(viewDeskTag);// 初始化悬浮窗
		initView();

	}

	/**
	 * Each of the nine tiles routes to this activity's onClick, which switches on the view id.
	 */
	private void initView() {
		my_icon = (ImageView) this.findViewById(R.id.my_icon);
		name = (TextView) this.findViewById(R.id.name);
		city = (TextView) this.findViewById(R.id.city);
		layout_1 = (ImageView) this.findViewById(R.id.layout_1);
		layout_2 = (ImageView) this.findViewById(R.id.layout_2);
		layout_3 = (ImageView) this.findViewById(R.id.layout_3);
		layout_4 = (ImageView) this.findViewById(R.id.layout_4);
		layout_5 = (ImageView) this.findViewById(R.id.layout_5);
		layout_6 = (ImageView) this.findViewById(R.id.layout_6);
		layout_7 = (ImageView) this.findViewById(R.id.layout_7);
		layout_8 = (ImageView) this.findViewById(R.id.layout_8);
		layout_9 = (ImageView) this.findViewById(R.id.layout_9);
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
		layout_5.setOnClickListener(this);
		layout_6.setOnClickListener(this);
		layout_7.setOnClickListener(this);
		layout_8.setOnClickListener(this);
		layout_9.setOnClickListener(this);
	}

	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage
			.getInstance();

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the button again on return, since a pending setViewAble may have shown it.
		if (viewDeskTag != null)
			viewDeskTag.setVisibility(View.INVISIBLE);
		// An avatar loads only when a user name is stored and the picture string is longer than 10
		// characters. For example, name "x" with picture "" gives length 0, so the default image
		// is used.
		if (!TextUtils.isEmpty(LocalBusiness.getUserName(DoDeskActivity.this))) {
			Log.e("fan", "这只头像" + LocalBusiness.getUserPic(DoDeskActivity.this));
			if (LocalBusiness.getUserPic(DoDeskActivity.this).length() > 10) {
				imageLoadStackManage.loadBitmap(
						LocalBusiness.getUserPic(DoDeskActivity.this),
						new ImageLoadQueueManage.loadListener() {
							@Override
							public void onLoadSuccee(String urlString,
									final Bitmap bitmap) {
								Log.e("fan", "这只头像 " + bitmap);
								// A null bitmap leaves the view as it was. Otherwise the rounded
								// bitmap is set as the background, not as the image source.
								if (bitmap != null) {
									final Drawable drawable = new BitmapDrawable(
											Util.toRoundBitmap(bitmap));
									Log.e("fan", "这只头像" + drawable);
									my_icon.setBackgroundDrawable(drawable);
								}
							}
						});
				Log.e("fan",
						"头像信息正确" + LocalBusiness.getUserPic(DoDeskActivity.this));
			} else {
				my_icon.setImageResource(R.drawable.mytouxiang_default);
			}
		} else {
			my_icon.setImageResource(R.drawable.mytouxiang_default);
		}
		// Shows the screen name when a user name is stored, and the not-logged-in text otherwise.
		if (!TextUtils.isEmpty(LocalBusiness.getUserName(DoDeskActivity.this))) {// 登录
			name.setText(LocalBusiness.getUserScreenName(DoDeskActivity.this));
		} else {
			name.setText("未登录");
		}
		city.setText(Util.getCity(DoDeskActivity.this));

	}

	public int returnTag = 1;

	/**
	 * 
	 * @Description: 在窗口上添加一个空白窗口以响应悬浮窗的位置
	 */
	private void addWindon(View view) {
		Log.e("fan", "addWindon");
		wManager = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT;
		wmParams.x = 0;
		wmParams.y = -100;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// goDesk still runs for a reused view; setOnClickListener replaces any earlier handler, so
		// only one stays active.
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
				// Hides the button before opening the desk page without finishing the current
				// page.
				if (viewDeskTag != null)
					viewDeskTag.setVisibility(View.GONE);
				PageManage.toPageUnfinishSelf(PageDataKey.desk);
			}
		});
	}

	/**
	 * 延时一秒后重新显示悬浮窗
	 */
	private void setViewAble() {
		// The delayed runnable is not tied to this activity's lifecycle, so the button reappears
		// after 1000 ms even if this activity has finished. If the desk resumes first, the
		// visibility set by the later step wins.
		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {

				viewDeskTag.setVisibility(View.VISIBLE);
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own ids first; the switch then handles the tiles and the back
		// arrow.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			// finish only schedules the activity's end, so setViewAble still posts its runnable
			// and the button reappears a second later.
			this.finish();
			setViewAble();
			break;
		case R.id.layout_1:
			setViewAble();
			// Logged in: tag 3 is set and skipPageName is put into the login page's data before
			// the main page opens. Otherwise the login page opens.
			if (LocalBusiness.isLogin(this)) {
				tag = 3;
				MyBean myBean = DataManage.LookupPageData(PageDataKey.login);
				myBean.putString("skipPageName", PageDataKey.main);
				PageManage.toPageUnfinishSelf(PageDataKey.main);
				PageManage.popTobPage();
			} else {
				PageManage.toPageUnfinishSelf(PageDataKey.login);
				PageManage.popTobPage();
			}
			break;
		case R.id.layout_2:
			setViewAble();
			PageManage.toPageUnfinishSelf(PageDataKey.skinColorGuide);
			PageManage.popTobPage();
			break;
		case R.id.layout_3:
			setViewAble();
			PageManage.toPageUnfinishSelf(PageDataKey.selectAge);
			PageManage.popTobPage();
			break;
		case R.id.layout_4:// 美妆测试
			setViewAble();
			PageManage.toPageUnfinishSelf(PageDataKey.DoUploadActivity);
			PageManage.popTobPage();
			break;
		case R.id.layout_5:// 发现
			setViewAble();
			// This tile checks for a stored user name instead of calling isLogin, unlike tile 1.
			if (!TextUtils.isEmpty(LocalBusiness
					.getUserName(DoDeskActivity.this))) {
				MyBean mybean = DataManage
						.LookupPageData(PageDataKey.FindNewGuwen);
				mybean.putString("title_name", "查找美容院");
				PageManage.toPageUnfinishSelf(PageDataKey.FindNewGuwen);
				PageManage.popTobPage();
			} else {
				PageManage.toPageUnfinishSelf(PageDataKey.login);
				PageManage.popTobPage();
			}
			break;
		case R.id.layout_6:// 我的个人资料

			setViewAble();
			if (!TextUtils.isEmpty(LocalBusiness
					.getUserName(DoDeskActivity.this))) {

				setViewAble();
				tag = 1;
				PageManage.toPageUnfinishSelf(PageDataKey.main);
				PageManage.popTobPage();
			} else {
				PageManage.toPageUnfinishSelf(PageDataKey.login);
				PageManage.popTobPage();
			}

			break;
		case R.id.layout_7:// 最新方案
			setViewAble();
			// Tiles 7 and 8 both open the main page with tag 0 and differ only in meirenTag, 0 or
			// 1.
			tag = 0;
			NewsAndShareActivity.meirenTag = 0;
			PageManage.toPageUnfinishSelf(PageDataKey.main);
			PageManage.popTobPage();
			break;
		case R.id.layout_8:// 模拟方案
			setViewAble();
			NewsAndShareActivity.meirenTag = 1;
			tag = 0;
			PageManage.toPageUnfinishSelf(PageDataKey.main);
			PageManage.popTobPage();
			break;
		case R.id.layout_9:// 美仪
			setViewAble();
			tag = 2;
			PageManage.toPageUnfinishSelf(PageDataKey.main);
			PageManage.popTobPage();
			break;
		default:
			break;
		}

	}

	/**
	 * Starts at 0, so the first back press always counts as more than 2000 ms after the last and
	 * shows the toast.
	 */
	private long exitTime = 0;

	public void ExitApp() {
		// Location stops on every back press, including the first one that only shows the toast.
		MyApplication.instance.stopLocate();
		// Presses at t and t+1500 ms exit the app. A second press at t+2500 ms shows the toast
		// again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(DoDeskActivity.this, R.string.exit_app,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Cleanup runs before finish and quit, so connections are closed and credentials
			// cleared while the pages still exist.
			closeAll();
			LogUtil.w("im_", "ExitApp退出！关闭长连接");
			finish();
			PageManage.quit();
		}
	}

	private void closeAll() {

		ImageLoadStackManage.cleanRAM();
		// Each IM connection is closed only when its instance is non-null.
		if (ImBeautyConnect.getInstance() != null) {
			ImBeautyConnect.getInstance().close();
		}
		if (ImQiyeConnect.getInstance() != null) {
			ImQiyeConnect.getInstance().close();
		}
		// 關閉消息接收器
		LoginBeautyReceiver.isExsit = true;
		LoginQiyeReceiver.isExsit = true;
		LocalBusiness.setUserId(null);
		LocalBusiness.setUserToken(null);
		LocalBusiness.setBusinessUserId(null);
		LocalBusiness.setBusinessUserToken(null);
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		// Only the first back key-down is consumed and returns true, so default back handling
		// never runs here; key-ups and repeats go to the superclass.
		boolean flag = false;
		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK
				&& event.getAction() == android.view.KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			ExitApp();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
