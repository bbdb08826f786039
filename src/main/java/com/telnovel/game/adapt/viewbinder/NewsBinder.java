/*
 * Hands every news row to one NewsSingleImgBinder, created on the first call. It is built with the
 * application context rather than the caller's.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;

import com.telnovel.game.bean.NewsDetail;

/**
 * Binds a news row; the rows have the single-image style of NewsSingleImgBinder.
 */
public class NewsBinder {

	private NewsSingleImgBinder mSingleImgBinder;

	public View getNewsView(Context cxt, NewsDetail newsData, View convertView, int position, int requestType) {
		if (mSingleImgBinder == null) {
			mSingleImgBinder = new NewsSingleImgBinder(cxt.getApplicationContext());
		}
		return mSingleImgBinder.getNewsView(cxt, newsData, convertView, position, requestType);
	}
}
