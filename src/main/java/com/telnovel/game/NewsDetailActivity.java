package com.telnovel.game;

import android.app.Activity;

/**
 * The news article screen (extras titleName or title, newsid), which the push dialog and the search
 * open; the news area writes its page.
 */
public class NewsDetailActivity extends Activity {
}
