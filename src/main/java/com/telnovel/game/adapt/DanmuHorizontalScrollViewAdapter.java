/*
 * Holds suggestion strings and builds or refills one row view per string for a horizontal scroller
 * to lay out. It is not an Android Adapter, so the caller asks for getCount and getView itself.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.game.R;

import java.util.List;

/**
 * The items of the suggested danmaku row: a LinearLayout whose first child is the text.
 */
public class DanmuHorizontalScrollViewAdapter {

	private final Context mContext;
	private List<String> mDatas;

	public DanmuHorizontalScrollViewAdapter(Context context, List<String> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setDatas(List<String> datas) {
		mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is only refilled, so it must come from the same layout, with a TextView
		// as its first child.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_danmu_suggestion, parent, false);
		}
		((TextView) ((ViewGroup) convertView).getChildAt(0)).setText(mDatas.get(position));
		return convertView;
	}
}
