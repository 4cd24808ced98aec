package com.dorlavo.beautifulcloud.inject;

import android.content.Intent;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.inject.IPageFillter;

public class PageFillter implements IPageFillter {

	public PageFillter() {
	}

	/** Back on a page with nothing beneath it in the page stack: the page closes. */
	@Override
	public void goHome() {
		PageManage.getCurrentPage().finish();
	}

	@Override
	public boolean goHome(String topPageDataKey, Intent in) {
		return false;
	}

}
