/*
 * Adapts a list of NewsDetail rows for a list view, passing each row, its position and the list
 * kind fixed at construction to ViewBinder.getNewsView. A null list from the constructor or
 * setData becomes an empty list, so the held list is never null. setData does not refresh by
 * itself, while clear empties the held list in place and refreshes.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnovel.game.adapt.viewbinder.ViewBinder;
import com.telnovel.game.bean.NewsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a news list (requestType: the list's kind), each bound by ViewBinder's news binder.
 */
public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NewsDetail> adapterDataList;
	private int requestType;

	public NewsListAdapter(Context context, ArrayList<NewsDetail> data, int requestType) {
		this.context = context;
		this.adapterDataList = data == null ? new ArrayList<NewsDetail>() : data;
		this.requestType = requestType;
	}

	/** The rows to show (null shows none); the caller then notifies. */
	public void setData(ArrayList<NewsDetail> data) {
		adapterDataList = data == null ? new ArrayList<NewsDetail>() : data;
	}

	public List<NewsDetail> getData() {
		return adapterDataList;
	}

	public void clear() {
		// Clears the held list in place, which may be the very list the caller passed to the
		// constructor or setData.
		adapterDataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adapterDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ViewBinder.getNewsView(context, adapterDataList.get(position), convertView, position, requestType);
	}
}
