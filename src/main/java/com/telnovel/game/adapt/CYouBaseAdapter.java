/*
 * Base for list adapters that keep their rows in one mutable list, mList, which subclasses read in
 * getView. Rows are replaced with setList, appended page by page with addMoreData, or cleared with
 * or without a refresh.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of rows that pages add to.
 */
public abstract class CYouBaseAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();
	protected Context mContext;

	public CYouBaseAdapter(Context context) {
		mContext = context;
	}

	/** The rows themselves (changes to it show after notifyDataSetChanged). */
	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		// The given list itself becomes mList, so later clears and appends act on the caller's
		// list.
		mList = list;
		notifyDataSetChanged();
	}

	/** Drops the rows; the list shows it on its next notifyDataSetChanged. */
	public void clearAll() {
		mList.clear();
	}

	public void clearAllAndRefresh() {
		mList.clear();
		notifyDataSetChanged();
	}

	/** Adds a page of rows and shows them. */
	public void addMoreData(List<T> list) {
		// A null page adds nothing but still refreshes the list.
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
