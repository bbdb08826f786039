package com.telnovel.game;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telnovel.game.util.L;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is the Base Class of Scroll Activity.Any activity that is aimed to scroll to do something should extend this class.
 * <br>A horizontal fling to the right calls {@link #onScrollBack()}, a fling to the left calls {@link #onScrollForward()},
 * unless the fling starts or ends inside one of the views registered with {@link #addScorllableView(View)}.
 * <p>
 *
 */
public class ScrollBaseActivity extends FragmentActivity{

    /**
     * Set to this activity in onCreate, so it is null before onCreate runs and always equals the
     * activity afterwards.
     */
    public Context mContext;

    /**
     * 主线程外的一个线程池
     */
    public static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    
    /**
     * when the X move distance is larger than the {@link #FLING_MIN_DISTANCE}, the X move distance is larger than the Y move distance,
     * and the X speed is larger than the {@link #FLING_MIN_VELOCITY},we will think this gesture as the scroll gesture
     */
    private final int FLING_MIN_DISTANCE = 100;
    
    /**
     * Measured in pixels per second, compared against the absolute value of velocityX, so the
     * direction does not matter here.
     */
    private final int FLING_MIN_VELOCITY = 200;
    
    /**
     * Not read anywhere in this class; the vertical check in onFling compares y_dis with x_dis
     * instead.
     */
    private final float Y_Distance = 100;
   
     

    /**
     * A HashSet, so registering the same view twice has no effect. Views stay in the set until the
     * activity is gone.
     */
    public Set<View> mScrollableViews = new HashSet<View>();

    public GestureDetector mGestureDetector;
    
   
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("activity==", getClass().getSimpleName());
        mContext = this;
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                float y_dis = Math.abs(e2.getY() - e1.getY());
                float x_dis = Math.abs(e2.getX() - e1.getX());
                L.d("Scroll gesture, y_dis: " + y_dis + ", x_dis: " + x_dis + ", velocityX: " + velocityX  + ", velocityY: " + velocityY);
                // Every condition must hold at once: enough horizontal travel, enough horizontal
                // speed, more horizontal than vertical travel, and neither the start nor the end
                // point inside a registered scrollable view.
                if(x_dis > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && y_dis < x_dis && !isInScrollView(e1) && !isInScrollView(e2)){
                    // e1.getX() - e2.getX() < 0 means the finger moved right, for example from
                    // x=50 to x=300 gives -250.
                    if(canScrollBack() && (e1.getX() - e2.getX()) < 0 ){
                        L.d("Can scroll back, and the scroll back event trigered");
                        onScrollBack();
                        return true;
                    }
                    else if(canScrollForward() && (e1.getX() - e2.getX()) > 0){
                        L.d("Can scroll forward, and the scroll forward event trigered");
                        onScrollForward();
                        return true;
                    }
                }
                // Returning false lets dispatchTouchEvent pass the event on to the normal view
                // hierarchy.
                return false;
            }

        });
        
    
        
  
    }
    
    
    public void addScorllableView(View view) {
        this.mScrollableViews.add(view);
    }
    
    
    /**
     * 
     * @return true if a fling to the right should trigger {@link #onScrollBack()}, false otherwise
     */
    public boolean canScrollBack() {
        return true;
    }

    /**
    *
    * @param e The current motion event
    * @return true if the current move is in one of the registered scrollable views, false otherwise.
    */
   private boolean isInScrollView(MotionEvent e) {
     
       Iterator<View> iterator = mScrollableViews.iterator();
       while (iterator.hasNext()) {
           // A new Rect is built for each view because getLocalVisibleRect writes into it. The
           // offset then moves that local rect into window coordinates so it can be compared with
           // the event position.
           Rect r = new Rect();
           View v = iterator.next();
           v.getLocalVisibleRect(r);
           int[] location = new int[2];
           v.getLocationInWindow(location);
           r.offset(location[0], location[1]);
           // Casting truncates the float event coordinates, so 10.9 is tested as 10.
           if(r.contains((int)e.getX(), (int)e.getY())){
               return true;
           }
       }
       return false;
   }

    
 
    public boolean canScrollForward() {
        // Forward flings are ignored unless a subclass overrides this to return true.
        return false;
    }


    public void onScrollBack() {
    	L.d("ScollBaseActivity onScrollBack");
    	// A back fling behaves exactly like the system back key unless a subclass overrides this.
    	onBackPressed();
    }


    public void onScrollForward() {
    	L.d("ScollBaseActivity onScrollBack");
    }
    
  
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	 // The detector sees every touch before the child views. Once it reports a fling, the
    	 // child views do not receive that event.
    	 if (mGestureDetector.onTouchEvent(ev)) {
             return true;
         } else {
             return super.dispatchTouchEvent(ev);
         }
    }
    
}
