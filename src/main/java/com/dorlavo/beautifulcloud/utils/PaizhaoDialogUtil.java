/*
 * Shows a bottom dialog with three buttons for choosing a photo. The constructor inflates the
 * layout, attaches this object as the click listener for all three buttons and builds the Dialog
 * once. showDialog() then reuses that Dialog. Each button dismisses the dialog: one only cancels,
 * one opens the gallery through PhotoUtil.goPhoto, and one navigates to PaizhaoCameraPreview
 * through PageManage.
 */
package com.dorlavo.beautifulcloud.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.beautyCloud.PaizhaoCameraPreview;

public class PaizhaoDialogUtil implements View.OnClickListener {
	private LayoutInflater inflater;
	private View popView;
	private Context context;
	private float density;
	private int width;
	private Dialog popDialog;

	public PaizhaoDialogUtil(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;

		popView = inflater.inflate(R.layout.view_pop_paizhao, null);
		popView.findViewById(R.id.btn_zhaopian).setOnClickListener(this);
		popView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		popView.findViewById(R.id.btn_paishe).setOnClickListener(this);
		// Screen width and density are read before initDialog(), which needs both to size the
		// window.
		width = context.getResources().getDisplayMetrics().widthPixels;
		density = context.getResources().getDisplayMetrics().density;
		initDialog();
	}

	private void initDialog() {
		popDialog = new Dialog(context, R.style.dialog_style);
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.getWindow().setBackgroundDrawableResource(
				R.drawable.drawable_translate);
		popDialog.setContentView(popView);
		popDialog.getWindow().setGravity(Gravity.BOTTOM);
		// 为弹出框的宽高赋值
		WindowManager.LayoutParams lp = popDialog.getWindow()
				.getAttributes();
		// Leaves 16 dp of margin in total; for example a 1080 px wide screen at density 3 gives
		// 1080 - 48 = 1032 px.
		lp.width = (int) (width - 16 * density);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void showDialog() {
		popDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			popDialog.dismiss();
			break;
		case R.id.btn_zhaopian:
			// The cast requires the Context given to the constructor to be an Activity, because
			// goPhoto starts an activity for a result.
			PhotoUtil.goPhoto((Activity) context);
			popDialog.dismiss();
			break;
		case R.id.btn_paishe:
			PageManage.toPageUnfinishSelf(PaizhaoCameraPreview.class.getName());
			popDialog.dismiss();
			break;
		}

	}

}
