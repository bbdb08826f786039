/*
 * Supplies AAdapterFragment's content view as a subclass's ListView and attaches the adapter to
 * it. Clicks go through itemClick, which converts list positions to adapter positions and drops
 * header and footer rows.
 */
package com.zenlanor.fz.syframework.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * SY framework (the maker's UI framework, written here from its callers): an adapter fragment whose
 * items show in a list; a click on an item goes to handleRealItemClick (a long press too, with
 * useLongClick).
 */
public abstract class AListViewFragment extends AAdapterFragment {

	private final boolean mUseLongClick;

	public AListViewFragment(Context context) {
		this(context, false);
	}

	public AListViewFragment(Context context, boolean useLongClick) {
		super(context);
		mUseLongClick = useLongClick;
	}

	protected abstract ListView createListView(Context context);

	@Override
	protected View createContentView(Context context, final BaseAdapter adapter) {
		final ListView listView = createListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(listView, adapter, view, position);
			}
		});
		if (mUseLongClick) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					itemClick(listView, adapter, view, position);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
		}
		return listView;
	}

	private void itemClick(ListView listView, BaseAdapter adapter, View view, int position) {
		// Header rows count in list positions. With one header, position 1 is item 0, and a footer
		// at position count+1 gives count, which fails the bound check.
		int itemPosition = position - listView.getHeaderViewsCount();
		if (itemPosition >= 0 && itemPosition < adapter.getCount()) {
			handleRealItemClick(view, adapter.getItem(itemPosition), itemPosition);
		}
	}
}
