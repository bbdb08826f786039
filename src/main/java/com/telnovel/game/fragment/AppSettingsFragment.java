/*
 * Builds a column of two check boxes that store the download rules off Wi-Fi through
 * DownloadConfigSp. It also supplies addSwitch, the row builder that the function settings reuse.
 * Checking the block switch clears and disables the warn switch, so at most one of the two is on.
 * Unchecking it enables the warn switch again.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.telnovel.game.shouyougame.download.DownloadConfigSp;

/**
 * The app settings: downloads off Wi-Fi blocked, or warned of (not while they are blocked).
 */
public class AppSettingsFragment extends Fragment {

	/**
	 * Assigned during onCreateView. The block switch's listener only reaches it on a later user
	 * tap, by which time it is set.
	 */
	private CheckBox warn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addSwitch(rows, "非WiFi下禁止下载", DownloadConfigSp.getNotWifiBlock(context),
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						DownloadConfigSp.setNotWifiBlock(context, isChecked);
						if (isChecked) {
							// Unchecking fires the warn switch's own listener, which stores false.
							warn.setChecked(false);
						}
						warn.setEnabled(!isChecked);
					}
				});
		warn = addSwitch(rows, "非WiFi下下载提醒", DownloadConfigSp.getNotWifiWarn(context),
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						DownloadConfigSp.setNotWifiWarn(context, isChecked);
					}
				});
		// The listener does not run for the initial state, so an already stored block must disable
		// the warn switch here from the start.
		warn.setEnabled(!DownloadConfigSp.getNotWifiBlock(context));
		return rows;
	}

	/** A switch row of the settings pages: its text, its state, what a change does. */
	static CheckBox addSwitch(LinearLayout rows, String text, boolean checked,
			CompoundButton.OnCheckedChangeListener listener) {
		CheckBox box = new CheckBox(rows.getContext());
		box.setText(text);
		// The state is set before the listener is attached, so showing the stored value neither
		// writes it back nor runs the listener.
		box.setChecked(checked);
		box.setOnCheckedChangeListener(listener);
		rows.addView(box);
		return box;
	}
}
