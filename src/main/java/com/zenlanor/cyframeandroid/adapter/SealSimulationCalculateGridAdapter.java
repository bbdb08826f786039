/*
 * Shows an int array as a grid of cells, each painted with the success or failure text and color.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * 封印模拟结果：每格一次封印，1为成功，0为失败
 */
public class SealSimulationCalculateGridAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mInflater;
	private int[] mResults;

	public SealSimulationCalculateGridAdapter(Activity context, LayoutInflater inflater, int[] results) {
		mContext = context;
		mInflater = inflater;
		mResults = results;
	}

	@Override
	public int getCount() {
		// The array must not be null; clearAll replaces it with an empty one.
		return mResults.length;
	}

	@Override
	public Object getItem(int position) {
		return mResults[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView == null
				? mInflater.inflate(R.layout.seal_simulation_grid_item, null) : convertView);
		// Only 1 counts as success; any other value is shown as a failure.
		boolean success = mResults[position] == 1;
		cell.setText(success ? R.string.seal_success : R.string.seal_failure);
		cell.setBackgroundColor(mContext.getResources().getColor(
				success ? R.color.seal_success_color : R.color.seal_failure_color));
		return cell;
	}

	/**
	 * 清空模拟结果
	 */
	public void clearAll() {
		// Swaps in a new empty array rather than changing the caller's, then tells the grid to
		// redraw.
		mResults = new int[0];
		notifyDataSetChanged();
	}
}
