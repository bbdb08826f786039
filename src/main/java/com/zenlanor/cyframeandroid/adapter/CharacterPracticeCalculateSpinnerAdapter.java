/*
 * Shows an array of level strings in the platform's stock spinner layouts, one for the closed box
 * and one for the open list.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * 计算器中等级下拉框的Adapter
 */
public class CharacterPracticeCalculateSpinnerAdapter extends ArrayAdapter<String> {

	public CharacterPracticeCalculateSpinnerAdapter(Activity context, String[] levels) {
		super(context, android.R.layout.simple_spinner_item, levels);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
