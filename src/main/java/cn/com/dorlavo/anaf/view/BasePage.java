/*
 * Base activity for pages: it registers itself with PageManage as the current page and reloads its
 * MyBean from DataManage on create, start and resume. It also sends the back key to PageManage
 * instead of letting the activity handle it. The empty onClick and business callbacks let
 * subclasses override only the ones they need.
 */
package cn.com.dorlavo.anaf.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.BitmapCache;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.util.LogUtil;

import org.json.JSONObject;

public abstract class BasePage extends Activity implements View.OnClickListener, IPage, IBusinessHandle {
	/**
	 * Shared by all pages. The first page created fills it from its Application unless
	 * setApplication was called first.
	 */
	private static Context application = null;
	protected LayoutInflater inflater;
	private boolean isCreateByBack = false;
	protected MyBean selfData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ( application == null ) {
			application = this.getApplication();
		}
		PageManage.setCurrentPage(this);
		// Page data is keyed by the fully qualified class name, so instances of one page class
		// share one entry.
		selfData = DataManage.LookupPageData(this.getClass().getName());
		inflater = LayoutInflater.from(this);
		Intent in = getIntent();
		if ( in != null ) {
			// Read from the launching Intent's boolean extra; if the extra is absent it is false.
			isCreateByBack = in.getBooleanExtra("__byBack", false);
			LogUtil.d("pages", "isCreateByBack=" + isCreateByBack + "  " + this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Looked up again on each start and resume, so the field holds whatever DataManage has at
		// that moment.
		selfData = DataManage.LookupPageData(this.getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		selfData = DataManage.LookupPageData(this.getClass().getName());
		PageManage.setCurrentPage(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying any page empties the shared image-load stack and the whole BitmapCache, not
		// only this page's images.
		ImageLoadStackManage.cleanRAM();
		BitmapCache.getInstance().removeAll();
	}

	protected final View findViewByIdSetOnclick(int id) {
		return findViewByIdSetOnclick(id, this);
	}

	/**
	 * The listener is attached only when the id is found; a null view is still returned.
	 */
	protected final View findViewByIdSetOnclick(int id, View.OnClickListener listener) {
		View v = findViewById(id);
		if ( v != null ) {
			v.setOnClickListener(listener);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and super is never called. When isAutoClearDataOnBack is true (the
		// default), this page's data entry is cleared before PageManage.goBack runs.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if ( isAutoClearDataOnBack() ) {
				DataManage.ClearPageData(this.getClass().getName());
			}
			PageManage.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Lets subclasses reach Activity's own key handling, bypassing the back routing above.
	 */
	public final boolean superOnKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean isAutoClearDataOnBack() {
		return true;
	}

	@Override
	public final boolean isCreateByBack() {
		return isCreateByBack;
	}

	@Override
	public final MyBean getSelfData() {
		return selfData;
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject data, Object bean) {
	}

	@Override
	public void onCancel(String businessType, Object bean) {
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object bean) {
	}

	public static Context getApplication_() {
		return application;
	}

	public static void setApplication(Context application) {
		BasePage.application = application;
	}

}
