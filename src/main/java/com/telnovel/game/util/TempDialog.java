/*
 * A bare Dialog subclass whose only constructor passes the context through, adding no behaviour.
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The plain dialog DialogUtil fills with its layouts.
 */
public class TempDialog extends Dialog {

	public TempDialog(Context context) {
		super(context);
	}
}
