/*
 * Holds a list of suggestion strings for a text field and shows each one in a row inflated from a
 * layout whose root is a TextView. setItems replaces the whole list, and the filter passes that
 * list through unchanged, so the suggestions shown are whatever was last set.
 */
package com.zenlanor.platformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenlanor.platformsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录账号的邮箱建议，内容由 UserNameTextWatcher 随输入填入
 */
public class EmailAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	/**
	 * Starts empty so that getCount returns 0 before the first setItems.
	 */
	private List<String> items = new ArrayList<String>();

	public EmailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's own list, so later changes to it appear on the next refresh. The list
	 * must not be null.
	 */
	public void setItems(List<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and only their text is reset.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.passport_suggestlist_item, parent, false));
		view.setText(getItem(position));
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<String> current = items;
				results.values = current;
				results.count = current.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
