/*
 * Wraps Toast.makeText for plain strings at the short duration, as a single static helper that
 * keeps no state.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** Shows the text briefly; nothing without a context or text. */
	public static void showMessageText(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
