/*
 * Compares the library version stored in private preferences with GlobalConstant.LIBVERSION. When
 * they differ, it deletes the database named GlobalConstant.DB_NAME and stores the new version, so
 * the delete happens once per version change.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlanor.cyframeandroid.util.GlobalConstant;

/**
 * Upgrades the data library (the equipment database): when the app brings a library version other
 * than the installed one, the installed copy goes, so the app's own copy is opened again.
 */
public class UpgradeUtil {

	private static final String SP_NAME = "sp_name_default";
	private static final String KEY_LIB_VERSION = "pref_key_lib_version";

	private final Context mContext;

	public UpgradeUtil(Context context) {
		mContext = context;
	}

	public void upgradeDb() {
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// With no stored value, DEFAULTVALUELIBVERSION is used; whether that triggers the delete
		// depends on whether it equals LIBVERSION.
		String installed = sp.getString(KEY_LIB_VERSION, GlobalConstant.DEFAULTVALUELIBVERSION);
		if (!GlobalConstant.LIBVERSION.equals(installed)) {
			mContext.deleteDatabase(GlobalConstant.DB_NAME);
			// The version is stored only after the delete, and commit writes it before upgradeDb
			// returns.
			sp.edit().putString(KEY_LIB_VERSION, GlobalConstant.LIBVERSION).commit();
		}
	}
}
