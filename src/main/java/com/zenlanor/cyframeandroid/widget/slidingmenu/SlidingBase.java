package com.zenlanor.cyframeandroid.widget.slidingmenu;

/**
 * SlidingBase is a interface for providing swipe function
 * 
 */
public interface SlidingBase {
    /**
     * getXScale 获取X轴触控点缩放
     * 
     * @return 缩放比例
     */
    public float getXScale();
}
