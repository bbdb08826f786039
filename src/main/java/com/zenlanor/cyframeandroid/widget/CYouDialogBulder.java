/*
 * Fluent setters store the texts and a listener, and create builds an AlertDialog from them, with
 * cancel on the negative button and confirm on the positive one. Each button gets a Click that
 * carries a fixed which value and reports it to the listener. Only create reads the fields, so
 * changes made later do not reach a dialog already built.
 */
package com.zenlanor.cyframeandroid.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框构建：标题、内容与取消/确定两个按钮，按钮点击回调which（0为取消，1为确定）
 */
public class CYouDialogBulder {

	public interface OnDialogButtonClickListener {
		void onDialogButtonClick(Context context, CYouDialogBulder builder, Dialog dialog, int dialogId, int which);
	}

	private Context mContext;
	private String mTitle;
	private String mMessage;
	private String mCancelText;
	private String mConfirmText;
	private OnDialogButtonClickListener mListener;

	public CYouDialogBulder(Context context) {
		mContext = context;
	}

	public CYouDialogBulder setTitle(String title) {
		mTitle = title;
		return this;
	}

	public CYouDialogBulder setMessage(String message) {
		mMessage = message;
		return this;
	}

	public CYouDialogBulder setButtons(String cancel, String confirm, OnDialogButtonClickListener listener) {
		mCancelText = cancel;
		mConfirmText = confirm;
		mListener = listener;
		return this;
	}

	public Dialog create() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage).create();
		// Cancel reports which 0 and confirm reports 1, whatever button constant the platform
		// passes.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mCancelText, new Click(dialog, 0));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, mConfirmText, new Click(dialog, 1));
		return dialog;
	}

	/**
	 * Reports the AlertDialog it was built with, not the interface passed in, and ignores the
	 * platform's button value.
	 */
	private class Click implements DialogInterface.OnClickListener {
		private final Dialog dialog;
		private final int which;

		Click(Dialog dialog, int which) {
			this.dialog = dialog;
			this.which = which;
		}

		@Override
		public void onClick(DialogInterface d, int button) {
			// Without a listener a tap only closes the dialog, as AlertDialog buttons do.
			if (mListener != null) {
				// dialogId is always passed as 0.
				mListener.onDialogButtonClick(mContext, CYouDialogBulder.this, dialog, 0, which);
			}
		}
	}
}
