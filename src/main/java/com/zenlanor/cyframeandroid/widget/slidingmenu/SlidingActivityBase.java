package com.zenlanor.cyframeandroid.widget.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * SlidingActivityBase is a interface for SlidingActivityHelper. every Activity
 * you want to implement SlidingMenu functionality must implements
 * SlidingActivityBase
 * 
 */
public interface SlidingActivityBase {
    /**
     * setBehindContentView
     * 
     * @param id
     *            Slidingmenu'content view's layout id
     */
    public void setBehindContentView(int id);

    /**
     * setBehindContentView
     * 
     * @param view
     */
    public void setBehindContentView(View view);

    /**
     * setBehindContentView
     * 
     * @param view
     * @param layoutParams
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * getSlidingMenu
     * 
     * @return SlidingMenu
     */
    public SlidingMenu getSlidingMenu();

    /**
     * toggle the slidingmenu
     * 
     */
    public void toggle();

    /**
     * showContent
     * 
     */
    public void showContent();

    /**
     * showMenu
     * 
     */
    public void showMenu();

    /**
     * showSecondaryMenu
     * 
     */
    public void showSecondaryMenu();

    /**
     * setSlidingActionBarEnabled
     * 
     * @param enabled
     *            SlidingActionbar's enableStatus
     */
    public void setSlidingActionBarEnabled(boolean enabled);
}
