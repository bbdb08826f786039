/*
 * Builds a column of two tappable text rows. Each row starts PersonalSettingsActivity with its own
 * action, which chooses the settings page shown.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.PersonalSettingsActivity;
import com.telnovel.game.R;

/**
 * The first settings page: the app settings and the function settings, each a row that takes
 * PersonalSettingsActivity a level down (its switch actions).
 */
public class PersonalSettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		addRow(rows, R.string.appSetting, PersonalSettingsActivity.INTENT_ACTION_SWITCH_TO_APPSETTINGS);
		addRow(rows, R.string.functionSetting, PersonalSettingsActivity.INTENT_ACTION_SWITCH_TO_FUNSETTINGS);
		return rows;
	}

	/**
	 * title is a string resource id and is passed to setText as such.
	 */
	private void addRow(LinearLayout rows, int title, final String action) {
		TextView row = new TextView(getActivity());
		row.setText(title);
		// Padding is in pixels, so the row's size varies with screen density.
		row.setPadding(24, 24, 24, 24);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SINGLE_TOP makes a PersonalSettingsActivity already on top of the stack receive
				// the intent through onNewIntent, instead of a second copy being opened.
				startActivity(new Intent(getActivity(), PersonalSettingsActivity.class).setAction(action)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		});
		rows.addView(row);
	}
}
