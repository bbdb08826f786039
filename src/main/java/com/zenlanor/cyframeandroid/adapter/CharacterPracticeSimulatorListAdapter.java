/*
 * Shows a list of maps, one row each, in characterpractice_simulator_item, with the icon from the
 * "id" key and the name from the "name" key.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;

import java.util.List;
import java.util.Map;

/**
 * 修炼模拟计算列表：每行为图标（"id"，drawable资源）与名称（"name"）
 */
public class CharacterPracticeSimulatorListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;

	public CharacterPracticeSimulatorListAdapter(Activity context, LayoutInflater inflater,
			List<Map<String, Object>> data) {
		mInflater = inflater;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled one to reuse; inflating with a null
			// parent drops the root's layout params.
			convertView = mInflater.inflate(R.layout.characterpractice_simulator_item, null);
		}
		// "id" must hold an Integer drawable id and "name" a String; a missing "id" fails when it
		// is unboxed.
		Map<String, Object> item = mData.get(position);
		((ImageView) convertView.findViewById(R.id.simulator_item_icon)).setImageResource((Integer) item.get("id"));
		((TextView) convertView.findViewById(R.id.simulator_item_name)).setText((String) item.get("name"));
		return convertView;
	}
}
