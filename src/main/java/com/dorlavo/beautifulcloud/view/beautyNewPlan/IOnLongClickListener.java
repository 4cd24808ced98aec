package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.graphics.Bitmap;

/**
 * 长按监听器
 */
public interface IOnLongClickListener {
    /**
     * 当长按图片时返回图片位置.
     *
     * @param index 图片位置
     * @param bitmap
     */
    void onLongClick(int index, Bitmap bitmap);
}
