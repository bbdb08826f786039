/*
 * Reads and writes boolean switches in one preferences file, keyed by the SwitchForSP constant
 * names, each defaulting to true.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's on/off switches, kept in one preferences file; every switch is on until turned off.
 */
public class SPUtils {

	public enum SwitchForSP {
		/** Game recommendation banner under a video. */
		SP_GAMERECOMMEND_NAME,
		/** Play the next video on its own. */
		SP_AUTOPLAY_NAME,
		/** Warn before playing on a mobile network. */
		SP_NETWARING_NAME
	}

	private static final String SP_NAME = "sp_name_switch";

	private final SharedPreferences sp;

	public SPUtils(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public boolean getData(SwitchForSP key) {
		// The key is the constant's name, so renaming a constant orphans its stored value and the
		// switch reads as on again.
		return sp.getBoolean(key.name(), true);
	}

	public void putData(SwitchForSP key, boolean value) {
		// commit writes synchronously, so the value is on disk when putData returns.
		sp.edit().putBoolean(key.name(), value).commit();
	}
}
