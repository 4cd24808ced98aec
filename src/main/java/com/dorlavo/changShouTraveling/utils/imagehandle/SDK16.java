/*
 * Queues a runnable on the view's UI thread through View.post.
 */
package com.dorlavo.changShouTraveling.utils.imagehandle;

import android.view.View;

public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.post(r);
    }
}
