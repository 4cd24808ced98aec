/*
 * Queues a runnable on the view's UI thread through View.post.
 */
package com.dorlavo.beautifulcloud.imagehandle;

import android.view.View;

public class SDK16 {

	public static void postOnAnimation(View view,Runnable run){
		view.post(run);

	}
}
