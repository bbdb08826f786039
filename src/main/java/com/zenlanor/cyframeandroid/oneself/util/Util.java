/*
 * Static helpers that map an open-mode number to the activity class that handles it, and that
 * launch the search results screen, passing the current game code as extras when one is set.
 */
package com.zenlanor.cyframeandroid.oneself.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlanor.cyframeandroid.DBDataDetailActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.SearchResultActivity;

@SuppressLint("UseSparseArrays")
public class Util {
	
	/**
	 * 根据activity打开方式查找并返回相应的Activity.class
	 * @param type
	 * @return
	 */
	public static Class<?> getHandleActivityByType(int type) {
		// Types 1 and 2 both resolve to DBDataDetailActivity; any other value returns null, so
		// callers must check before building an Intent.
		Class<?> cls = null;
		switch(type) {
		case 1:
			cls = DBDataDetailActivity.class;
			break;
		case 2:
			cls = DBDataDetailActivity.class;
			break;
		default:
			break;
		}
		return cls;
	}

	
	/**
	 * 启动搜索Activity
	 * @param mContext
	 */
	public static void startSearchActivity(Context mContext) {
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		// Extras are attached only when MainApplication.gameCode is non-empty; otherwise the
		// search screen opens with no extras at all, and the keyword extra is always stored as
		// null.
		if(!TextUtils.isEmpty(MainApplication.gameCode)){
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_KEYWORD", null);
			bundle.putString("search_category", "strategy_side");
			bundle.putString("game_code", MainApplication.gameCode);
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}
}
