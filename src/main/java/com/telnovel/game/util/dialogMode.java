/*
 * A two-button question dialog. The setters store texts, onCreate copies each non-null one into
 * the dialog_mode layout, and either button dismisses the dialog and then calls the matching
 * callback method. Because onCreate reads the fields only once, the setters must run before the
 * first show; later calls change nothing on screen.
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * A question with a title, a text and two buttons; a button closes the dialog and tells the callback.
 */
public class dialogMode extends Dialog implements View.OnClickListener {

	public interface buttonCallBack {
		void positiveButton();

		void negativeButton();
	}

	/**
	 * It must not be null, because onClick calls it without a check.
	 */
	private final buttonCallBack mCallBack;
	private String mTitle;
	private String mText;
	private String mSure;
	private String mCancel;

	public dialogMode(Context context, int theme, buttonCallBack callBack) {
		super(context, theme);
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mode);
		show(R.id.dialog_title, mTitle);
		show(R.id.dialog_text, mText);
		show(R.id.dialog_sure, mSure);
		show(R.id.dialog_cancel, mCancel);
		findViewById(R.id.dialog_sure).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	private void show(int id, String text) {
		// A null text leaves the layout's own text in place.
		if (text != null) {
			((TextView) findViewById(id)).setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, so the callback can open another
		// dialog or finish the activity.
		dismiss();
		// Any other clicked view, which here can only be dialog_cancel, counts as negative.
		if (v.getId() == R.id.dialog_sure) {
			mCallBack.positiveButton();
		} else {
			mCallBack.negativeButton();
		}
	}

	public void setShowTitleText(String title) {
		mTitle = title;
	}

	public void setShowText(String text) {
		mText = text;
	}

	public void setShowSureText(String sure) {
		mSure = sure;
	}

	public void setShowCancelText(String cancel) {
		mCancel = cancel;
	}
}
