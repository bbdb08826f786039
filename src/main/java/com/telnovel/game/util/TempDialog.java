package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog DialogUtil builds its dialogs on.
 */
public class TempDialog extends Dialog {

	public TempDialog(Context context) {
		super(context);
	}
}
