package cn.com.dorlavo.anaf.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts, the loading dialog (one at a time) and a two-button prompt.
 */
public class DialogUtils {

	private static ProgressDialog	loading;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLoading(Context context, String msg, boolean canDismiss) {
		showLoading(context, msg, canDismiss, null);
	}

	/**
	 * Shows the loading dialog, closing any shown before.
	 * 
	 * @param canDismiss whether the back key cancels it, calling cancelListener
	 */
	public static void showLoading(Context context, String msg, boolean canDismiss, DialogInterface.OnCancelListener cancelListener) {
		closeLoading();
		loading = new ProgressDialog(context);
		loading.setMessage(msg);
		loading.setCancelable(canDismiss);
		loading.setCanceledOnTouchOutside(false);
		loading.setOnCancelListener(cancelListener);
		loading.show();
	}

	public static void closeLoading() {
		if (loading != null) {
			try {
				loading.dismiss();
			} catch (Exception e) {
				// its page is already gone
				e.printStackTrace();
			}
			loading = null;
		}
	}

	/**
	 * A prompt whose ok button calls okListener; the cancel button just closes it.
	 */
	public static void showMyDialog(Context context, String title, String msg, String ok, String cancel, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(ok, okListener).setNegativeButton(cancel, null).show();
	}
}
