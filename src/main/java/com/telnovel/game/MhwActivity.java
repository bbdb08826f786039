/*
 * Hosts MhwFragment in content_mhw_fragment.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telnovel.game.fragment.MhwFragment;

/**
 * 录像站: the main screen's record-station tab, hosting MhwFragment (one page a record category).
 */
public class MhwActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mhw);
		// Only on a fresh start; after recreation the fragment manager restores the fragment, and
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_mhw_fragment, Fragment.instantiate(this, MhwFragment.class.getName()))
					.commitAllowingStateLoss();
		}
	}
}
