/*
 * Puts the subclass's fragment into its container without adding a second copy after the activity
 * is recreated.
 */
package com.zenlanor.fz.syframework.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * SY framework (the maker's UI framework, written here from its callers): an activity showing one
 * fragment in a container of its layout. The fragment is added once onCreate (and so the
 * subclass's setContentView) has run.
 */
public abstract class AFragmentActivity extends FragmentActivity {

	/** The id of the container in the layout. */
	protected abstract int getContainerId();

	protected abstract ACommonFragment createContainFragment();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the earlier fragment into the container,
		// so a new fragment is created only when the container is empty.
		if (fm.findFragmentById(getContainerId()) == null) {
			fm.beginTransaction().add(getContainerId(), createContainFragment()).commit();
		}
	}
}
