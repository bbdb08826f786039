/*
 * Keeps one static handle to the private "CONFIG" preference file and offers typed reads and
 * writes on it. Every method first calls initSharedPreferences, so the handle is created lazily
 * from whichever Context arrives first. Once it exists, later Context arguments are ignored.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

    private static final String SHAREPREFERENCE_DEFAULT_NAME = "CONFIG";
    private static SharedPreferences sp = null;

    public static void initSharedPreferences(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(SHAREPREFERENCE_DEFAULT_NAME, Context.MODE_PRIVATE);
        }
    }

    public static String readString(Context context, String name, String defaultValue) {
        initSharedPreferences(context);
        return sp.getString(name, defaultValue);
    }

    public static int readInt(Context context, String name, int defaultValue) {
        initSharedPreferences(context);
        return sp.getInt(name, defaultValue);
    }

    public static boolean readBoolean(Context context, String name, boolean defaultValue) {
        initSharedPreferences(context);
        return sp.getBoolean(name, defaultValue);
    }

    public static void saveString(Context context, String name, String value) {
        initSharedPreferences(context);
        // commit writes synchronously before returning, so the value is persisted when this method
        // ends, at the cost of blocking the calling thread.
        sp.edit().putString(name, value).commit();
    }

    public static void saveInt(Context context, String name, int value) {
        initSharedPreferences(context);
        sp.edit().putInt(name, value).commit();
    }

    public static void saveBoolean(Context context, String name, Boolean value) {
        initSharedPreferences(context);
        // value is unboxed for putBoolean, so it must not be null.
        sp.edit().putBoolean(name, value).commit();
    }
}
