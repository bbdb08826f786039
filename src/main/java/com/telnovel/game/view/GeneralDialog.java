/*
 * A confirm dialog that reuses the dialog_mode layout with its title hidden. setShowText stores
 * the message before creation, and onCreate shows it. Either button dismisses the dialog, but only
 * sure reaches the callback.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * A message with a sure button (the callback hears it) and a cancel button.
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {

	public interface GeneralDialogCallBack {
		void sureButton();
	}

	/**
	 * It must not be null whenever sure can be pressed, because onClick calls it without a check.
	 */
	private final GeneralDialogCallBack mCallBack;
	private String mText;

	public GeneralDialog(Context context, int theme, GeneralDialogCallBack callBack) {
		super(context, theme);
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mode);
		findViewById(R.id.dialog_title).setVisibility(View.GONE);
		((TextView) findViewById(R.id.dialog_text)).setText(mText);
		findViewById(R.id.dialog_sure).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Either button dismisses the dialog; cancel only closes it and calls nothing.
		dismiss();
		if (v.getId() == R.id.dialog_sure) {
			mCallBack.sureButton();
		}
	}

	/**
	 * This works only before the first show; a null text shows as empty.
	 */
	public void setShowText(String text) {
		mText = text;
	}
}
