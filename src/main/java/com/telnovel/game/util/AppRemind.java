/*
 * Counts app starts in a preferences file and decides whether the rating prompt is due. Without
 * force it is due once; with force it is always due.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether to ask for a rating: once, at the fifth start, or whenever forced.
 */
public class AppRemind {

	private static final int STARTS_BEFORE_PRAISE = 5;

	private final SharedPreferences mSp;
	private final boolean mForce;

	public AppRemind(Context context, boolean force) {
		mSp = context.getSharedPreferences("sp_name_default", Context.MODE_PRIVATE);
		mForce = force;
	}

	/** Counts this start; true when the prompt is due (then not again). */
	public boolean isNeedPraise() {
		// Every call counts one start, so call it once per start. With no force, calls 1–4 return
		// false, call 5 returns true and stores the asked flag, and later calls stay false.
		int starts = mSp.getInt("pref_key_praise_starts", 0) + 1;
		boolean asked = mSp.getBoolean("pref_key_praise_asked", false);
		boolean due = mForce || (!asked && starts >= STARTS_BEFORE_PRAISE);
		// "asked || due" keeps the flag once set, so a forced call also sets it and the
		// fifth-start prompt never comes afterwards. commit writes synchronously before the result
		// returns.
		mSp.edit().putInt("pref_key_praise_starts", starts).putBoolean("pref_key_praise_asked", asked || due).commit();
		return due;
	}
}
