/*
 * A base for list adapters that keeps the caller's list and the context; subclasses supply
 * getView.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类：持有调用方的数据列表（不复制），调用方改动列表后只需notifyDataSetChanged
 */
public abstract class CYouCustomerBaseAdapter<T> extends BaseAdapter {

	protected Activity mContext;

	protected List<T> mList;

	public CYouCustomerBaseAdapter(Activity context) {
		mContext = context;
	}

	public void setList(List<T> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever entries shift.
		return position;
	}
}
