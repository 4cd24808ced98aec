package com.dorlavo.beautifulcloud.view.beautyNewPlan;

/**
 * 点击事件监听器.
 */
public interface IOnClickListener {
    /**
     * 当点击图片时返回图片位置.
     *
     * @param index 图片位置
     */
    void onClick(int index);
}
