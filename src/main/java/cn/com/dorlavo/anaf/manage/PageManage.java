/*
 * Manages Activity navigation as a static back stack. The stacks pageStack and toPageStack are
 * pushed together in toPage and popped together when going back. Each pageStack entry records the
 * page a jump started from; each toPageStack entry records the class name it jumped to. goBack
 * only unwinds the stacks when the current page matches the top destination; otherwise it just
 * finishes the page. setCurrentPage must have been called first, since every navigation call acts
 * on currentPage.
 */
package cn.com.dorlavo.anaf.manage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dorlavo.anaf.modle.inject.SuperInjectFactory;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.LogUtil;

import java.util.Stack;

public final class PageManage {

	public static final String	BY_BACK		= "__byBack";

	public static final String	TAB_INDEX	= "tab_index";

	private static Stack<PageModle>	pageStack	= new Stack<PageModle>();

	private static Stack<String>	toPageStack	= new Stack<String>();

	private static Activity			currentPage;

	public static void goBack() {
		goBack(null);
	}

	/**
	 * Walks from the top down, counting entries above the one whose origin key matches. With
	 * origins [A,B,C] and target A, the count reaches 2, so two entries are popped and goBack then
	 * returns to A.
	 */
	public static void goBack2PageDataKey(String pageDataKey) {
		goBack2PageDataKey(pageDataKey, null);
	}

	public static void goBack2PageDataKey(String pageDataKey, Intent intent) {
		int count = 0;
		boolean isFind = false;
		for (int i = pageStack.size() - 1; i >= 0; i--) {
			LogUtil.w("pages", "i = " + i + pageStack.get(i).toString());
			if (pageStack.get(i).equals(pageDataKey)) {
				isFind = true;
				break;
			}
			count++;
		}
		if (isFind) {
			for (; count > 0; count--) {
				popTobPage();
			}
			goBack(intent);
		} else {
			LogUtil.e("pages", "goBackByPageDataKey 失败" + pageDataKey);
		}
	}

	/**
	 * If the source page was finished when leaving, it is restarted with BY_BACK set. Otherwise it
	 * is still alive underneath, so finishing the current page reveals it, and no Intent can be
	 * delivered.
	 */
	public static void goBack(Intent in) {
		if (currentPage != null) {
			Activity cPage = currentPage;
			if (toPageStack.size() != 0 && cPage.getClass().getName().equals(toPageStack.peek())) {
				if (pageStack.size() > 0) {
					LogUtil.d("pages", "出栈" + pageStack.peek().pageDataKey);
					if (cPage.getClass().getName().equals(toPageStack.peek())) {
						toPageStack.pop();
						PageModle top = pageStack.pop();
						if (top.isFinishSelf) {
							if (in == null) {
								in = new Intent();
							}
							in.putExtra(BY_BACK, true);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// When the page filter's goHome returns true, all stacks and page data
							// are cleared instead of targeting the source class.
							if (!SuperInjectFactory.lookupPageFillter().goHome(top.pageDataKey, in)) {
								in.setClass(cPage, top.pageClazz);
							} else {
								clearAll();
							}
							cPage.startActivity(in);
						} else {
							if (in != null) {
								throw new RuntimeException("因本页面为toPageUnfinishSelf(…)跳转，只能使用无参的goBack()返回！");
							}
						}
					} else {
						LogUtil.w("pages", "2在非堆栈页面返回");
					}
					cPage.finish();
					DataManage.ClearPageData(cPage.getClass().getName());
				} else {
					LogUtil.w("pages", "页面堆栈空了");
					SuperInjectFactory.lookupPageFillter().goHome();
				}
			} else {
				cPage.finish();
				DataManage.ClearPageData(cPage.getClass().getName());
				LogUtil.w("pages", "1在非堆栈页面返回");
			}
		}
	}

	public static String getBackPageKey() {
		return pageStack.size() > 0 ? pageStack.peek().pageDataKey : null;
	}

	/**
	 * Discards the top origin and re-links the top destination to the origin below it. With
	 * origins [A,B] and destinations [B,C], the result is origins [A] and destinations [C], so
	 * going back from C returns to A.
	 */
	public static void popTobPage() {
		if (pageStack.size() > 0) {
			PageModle pm = pageStack.pop();
			if (toPageStack.size() >= 2) {
				toPageStack.remove(toPageStack.size() - 2);
			}
			LogUtil.w("pages", "当前页手动 出栈" + pm);
			// Only a kept-alive origin still has an instance to finish; an origin that was
			// finished on leaving has nothing to close.
			if (!pm.isFinishSelf) {
				pm.pageInstance.finish();
				DataManage.ClearPageData(pm.pageDataKey);
			}
		}
	}

	public static void clearAll() {
		while (pageStack.size() > 0) {
			PageModle pm = pageStack.pop();
			if (pm.pageInstance != null) {
				pm.pageInstance.finish();
			}
		}
		toPageStack.clear();
		DataManage.ClearAll();
	}

	/**
	 * Requires currentPage to be set, then ends the process.
	 */
	public static void quit() {
		clearAll();
		currentPage.finish();
		System.exit(0);
	}

	public static void toPage(String pageDataKey) {
		toPage(pageDataKey, null);
	}

	public static void toPage(String pageDataKey, Intent in) {
		toPage(pageDataKey, in, true);
	}

	/**
	 * The key must be a fully qualified Activity class name, because it is resolved with
	 * Class.forName.
	 */
	private static void toPage(String pageDataKey, Intent in, boolean isFinishSelf) {
		if (!TextUtils.isEmpty(pageDataKey)) {
			if (in == null) {
				in = new Intent();
			}
			Activity cPage = currentPage;
			Class clazz;
			try {
				clazz = Class.forName(pageDataKey);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
				DialogUtils.showToast(currentPage, pageDataKey + "页面还未注册，不能跳转！");
				return;
			}

			in.setClass(cPage, clazz);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			cPage.startActivity(in);
			// a page already on the stack is removed first to avoid looping jumps
			boolean isremove = pageStack.remove(new PageModle(pageDataKey));
			if (isremove) {
				LogUtil.d("pages", "当前页重复 出栈(防止循环跳转)");
				toPageStack.remove(pageDataKey);
			}
			toPageStack.push(pageDataKey);
			pageStack.push(new PageModle(cPage, isFinishSelf));
			LogUtil.d("pages", "压栈" + cPage.getClass().getSimpleName());
		}
	}

	public static void toPageUnfinishSelf(String pageDataKey) {
		toPage(pageDataKey, null, false);
	}

	public static void toPageUnfinishSelf(String pageDataKey, Intent in) {
		toPage(pageDataKey, in, false);
	}

	public static Activity getCurrentPage() {
		return currentPage;
	}

	public static void setCurrentPage(Activity currentPage) {
		Log.v("pages", "currentPage = " + currentPage.getClass().getSimpleName());
		PageManage.currentPage = currentPage;
	}

	private static class PageModle {
		String							pageDataKey;
		boolean							isFinishSelf;
		Activity						pageInstance;
		Class<? extends Activity>	pageClazz;

		/**
		 * A page that finishes itself is closed at once and only its class is kept, so goBack can
		 * restart it. A page that stays open keeps its instance, so popTobPage can finish it
		 * later.
		 */
		public PageModle(Activity page, boolean isFinishSelf) {
			this.isFinishSelf = isFinishSelf;
			pageClazz = page.getClass();
			pageDataKey = pageClazz.getName();
			if (!isFinishSelf) {
				pageInstance = page;
			} else {
				page.finish();
			}
		}

		public PageModle(String pageDataKey) {
			this.pageDataKey = pageDataKey;
		}

		/**
		 * Compares against any object's toString, so both a String and another PageModle match by
		 * key.
		 */
		@Override
		public boolean equals(Object o) {
			return this.pageDataKey.equals(o.toString());
		}

		@Override
		public String toString() {
			return pageDataKey;
		}
	}
}
