package com.dorlavo.beautifulcloud.inject;

import android.content.Intent;

import cn.com.dorlavo.anaf.modle.inject.IPageFillter;

public class PageFillter implements IPageFillter {

	public PageFillter() {
	}

	@Override
	public void goHome() {

	}

	@Override
	public boolean goHome(String topPageDataKey, Intent in) {
		return false;
	}

}
