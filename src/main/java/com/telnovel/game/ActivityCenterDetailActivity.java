/*
 * Holds a log tag and the intent extra names for an activity's id and title.
 */
package com.telnovel.game;

/**
 * 活动详情
 */
public class ActivityCenterDetailActivity {
    private static final String TAG = "ActivityCenterDetailActivity";
    
    public static final String ACTIVITY_ID = "activity_id";
    
    public static final String ACTIVITY_TITLE = "activity_title";
}
