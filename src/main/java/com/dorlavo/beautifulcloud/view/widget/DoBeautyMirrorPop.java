/*
 * Inflates the view_popwindow layout into a full-width, content-height PopupWindow when
 * constructed and exposes it through a getter and setter. Showing and dismissing are left to the
 * caller.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorlavo.beautifulcloud.R;

public class DoBeautyMirrorPop {
	private PopupWindow showPop;
	private Context iContext;
	public PopupWindow getShowPop() {
		return showPop;
	}

	public void setShowPop(PopupWindow showPop) {
		this.showPop = showPop;
	}
	
	public DoBeautyMirrorPop(Context ctx){
		this.iContext = ctx;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(iContext).inflate(R.layout.view_popwindow,
				null);
		// Created non-focusable here; setFocusable below changes that.
		showPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		showPop.setBackgroundDrawable(new BitmapDrawable());// 设置可点击PopupWindow外的部分
		// With a background set, a touch outside the window dismisses it.
		showPop.setOutsideTouchable(true);
		// Lets the popup receive key events such as Back.
		showPop.setFocusable(true);
	}
}
