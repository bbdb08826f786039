/*
 * Adds a sliding menu to an activity by passing lifecycle, content and key events to a
 * SlidingActivityHelper. The helper is created and set up before super.onCreate, so it already
 * exists if any setContentView call happens during the superclass's creation. Every setContentView
 * overload ends in the three-argument one, which registers the view with the helper as the content
 * above the menu. The menu's own content goes through the setBehindContentView overloads.
 */
package com.zenlanor.cyframeandroid;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cyframeandroid.widget.slidingmenu.SlidingActivityBase;
import com.zenlanor.cyframeandroid.widget.slidingmenu.SlidingActivityHelper;
import com.zenlanor.cyframeandroid.widget.slidingmenu.SlidingBase;
import com.zenlanor.cyframeandroid.widget.slidingmenu.SlidingMenu;

public abstract class SlidingMenuBaseActivity extends BaseActivity implements SlidingActivityBase, SlidingBase {

    protected SlidingActivityHelper mSlidingActivityHelper;
    public static final float DEFAULT_XSCALE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSlidingActivityHelper = new SlidingActivityHelper(this);
        mSlidingActivityHelper.onCreate(savedInstanceState);
        mSlidingActivityHelper.getSlidingMenu().setTouchModeAbove(2);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step runs after the framework's own onPostCreate.
        mSlidingActivityHelper.onPostCreate(savedInstanceState);
    }

    public void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams) {
        mSlidingActivityHelper.setBehindContentView(v, layoutParams);
    }

    public void setBehindContentView(View v) {
        // A view given without layout params fills its parent in both directions.
        setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingActivityHelper.getSlidingMenu();
    }

    public void toggle() { mSlidingActivityHelper.toggle(); }
    public void showContent() { mSlidingActivityHelper.showContent(); }
    /**
     * Asks the helper to show the menu.
     */
    public void showMenu() { mSlidingActivityHelper.showMenu(); }
    public void showSecondaryMenu() { mSlidingActivityHelper.showSecondaryMenu(); }

    public void setSlidingActionBarEnabled(boolean b) {
        mSlidingActivityHelper.setSlidingActionBarEnabled(b);
    }

    @Override
    public View findViewById(int id) {
        // The activity's own hierarchy is searched first; the helper is asked only when that finds
        // nothing.
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return mSlidingActivityHelper.findViewById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper adds its own state to the same bundle after the superclass has saved.
        mSlidingActivityHelper.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int id) {
        // Inflates with no parent, so the view gets match-parent params from the overload below.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View v, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        mSlidingActivityHelper.registerAboveContentView(v, params);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper gets the key first; the activity handles it only if the helper returns false.
        boolean b = mSlidingActivityHelper.onKeyUp(keyCode, event);
        if (b)
            return b;
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Returns the fixed 1, the shared default for the x scale.
     */
    public float getXScale() {
        return DEFAULT_XSCALE;
    }
}
