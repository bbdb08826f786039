/*
 * Holds the news screen's platform title lookup, read from MainApplication's current strategy.
 */
package com.telnovel.game.fragment;

import android.support.v4.app.Fragment;

import com.telnovel.game.MainApplication;

/**
 * The news of the app's game.
 */
public class NewsFragment extends Fragment {

	/** The platform the news is about: "手游" for a mobile game's strategy (type "1"), else "端游". */
	public static String getCurrentPlatformTitle() {
		// No strategy, or a type other than "1" (null included), gives "端游". The constant-first
		// equals cannot throw on a null type.
		return MainApplication.strategyInfo != null && "1".equals(MainApplication.strategyInfo.getType()) ? "手游" : "端游";
	}
}
