/*
 * A centred spinner and text that stand in for content. setEmptyType switches between the four
 * states, choosing which children show, which text is used and whether the view takes clicks. Each
 * set...Res call stores a new string id and re-applies the current state, so the change shows at
 * once.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * What a list or page shows instead of its content: 1 loading, 2 an error (a tap reaches the
 * caller's click listener, which loads again), 3 no data, 4 nothing while the cached data loads.
 */
public class NormalEmptyView extends LinearLayout {

	public static final int TYPE_LOADING = 1;
	public static final int TYPE_ERROR = 2;
	public static final int TYPE_EMPTY = 3;
	public static final int TYPE_QUIET = 4;

	private final ProgressBar mProgress;
	private final TextView mText;
	private int mLoadingRes = R.string.loading_text;
	private int mErrorRes = R.string.load_fail;
	private int mEmptyRes = R.string.no_data;
	/**
	 * Starts as loading, which matches the constructor's first setEmptyType call.
	 */
	private int mType = TYPE_LOADING;

	public NormalEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Applies the loading state at once, so the view is never blank after inflation.
		setEmptyType(TYPE_LOADING);
	}

	public void setEmptyType(int type) {
		mType = type;
		mProgress.setVisibility(type == TYPE_LOADING ? View.VISIBLE : View.GONE);
		// The quiet state hides the text too, leaving an empty area.
		mText.setVisibility(type == TYPE_QUIET ? View.GONE : View.VISIBLE);
		// An unknown type, such as 5, shows the text view with its last text, hides the spinner
		// and takes no clicks.
		if (type == TYPE_LOADING) {
			mText.setText(mLoadingRes);
		} else if (type == TYPE_ERROR) {
			mText.setText(mErrorRes);
		} else if (type == TYPE_EMPTY) {
			mText.setText(mEmptyRes);
		}
		// Any state other than error turns clickability off again.
		setClickable(type == TYPE_ERROR);
	}


	public void setLoadingRes(int resId) {
		mLoadingRes = resId;
		// Re-applied so the new text shows even when the view is already in that state.
		setEmptyType(mType);
	}

	public void setErrorRes(int resId) {
		mErrorRes = resId;
		setEmptyType(mType);
	}

	public void setEmptyRes(int resId) {
		mEmptyRes = resId;
		setEmptyType(mType);
	}

	/** Only the error state takes taps, so a tap while loading loads nothing twice. */
	@Override
	public boolean performClick() {
		// && short-circuits, so outside the error state super.performClick is never reached and no
		// listener or click sound fires.
		return mType == TYPE_ERROR && super.performClick();
	}
}
