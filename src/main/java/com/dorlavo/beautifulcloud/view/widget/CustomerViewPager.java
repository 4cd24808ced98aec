/*
 * Wraps ViewPager so any exception thrown inside its touch handling is caught rather than passed
 * on.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类描述：包装系统的ViewPager，捕获其触摸事件处理中抛出的异常.
 */
class CustomerViewPager extends ViewPager {
    @SuppressWarnings("unused")
    private static final String TAG = "CustomerViewPager";

    public CustomerViewPager(Context context) {
        super(context);
    }

    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            // The pager then does not take the gesture, so children keep getting it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            // The event is then treated as consumed.
            return true;
        }
    }
}
