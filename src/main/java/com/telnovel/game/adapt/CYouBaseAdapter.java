package com.telnovel.game.adapt;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of T (the list it is given, not a copy); subclasses make the rows.
 */
public abstract class CYouBaseAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();
	protected Context mContext;

	public CYouBaseAdapter(Context context) {
		mContext = context;
	}

	/** Shows list, keeping the reference: what the caller adds to it later shows too. */
	public void setList(List<T> list) {
		mList = list;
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
