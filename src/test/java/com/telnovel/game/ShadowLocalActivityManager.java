/*
 * Stands in for LocalActivityManager in tests that list this shadow in their @Config.
 * startActivity builds each tab's activity once per id, keeps it in a map and returns its window;
 * getActivity reads that map and getCurrentActivity gives the one most recently started or reused.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of the main screen's tabs: Robolectric cannot launch the activities a tab holds
 * through LocalActivityManager, so this shadow builds each (created, started and resumed, its window
 * not shown on its own) and hands its window to the TabHost, as the real one does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	/**
	 * Keyed by tab id; entries are never removed, so an activity lives as long as this shadow.
	 */
	private final HashMap<String, Activity> activities = new HashMap<String, Activity>();
	private Activity current;

	@Implementation
	@SuppressWarnings("unchecked")
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// A repeated id reuses the cached activity and ignores the new intent entirely.
		current = activities.get(id);
		if (current == null) {
			// The intent must name an explicit component; an unknown class name throws
			// ClassNotFoundException out of startActivity.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// visible is never called, so the activity's window is not attached on its own; the
			// TabHost gets it from the return value.
			current = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
			activities.put(id, current);
		}
		return current.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}
}
