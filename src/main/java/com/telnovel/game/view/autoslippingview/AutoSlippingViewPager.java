/*
 * Shows a list of HeaderImageInfo pages in a ViewPager, with a bar laid over its bottom that holds
 * the current title and one dot per page, and can move to the next page by a main-thread timer.
 * setViews copies the entries, rebuilds the dots and the adapter, then paints page 0. Every page
 * change, from a swipe or from the timer, goes through onPageSelected to showPage, which repaints
 * the title and the dots. scheduleSlip is the one place the timer is armed, and it always drops a
 * pending mSlip first, so at most one slip waits at a time.
 */
package com.telnovel.game.view.autoslippingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of pictures (header images) with their titles and a row of page dots; it can slip to
 * the next picture by itself every looper time, from the last back to the first when it loops.
 */
public class AutoSlippingViewPager extends FrameLayout {

	/** A tap on a picture; index is its place from 1. */
	public interface OnPageItemClickListener {
		void onItemClicked(int index);
	}

	private final ViewPager mPager;
	private final TextView mTitle;
	private final LinearLayout mIndicators;
	/**
	 * Bound to the main looper, so mSlip always runs on the UI thread, whichever thread arms it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * setViews copies the caller's entries into this list, so later changes to the caller's list
	 * do not reach the adapter or the dots.
	 */
	private final List<HeaderImageInfo> mInfos = new ArrayList<HeaderImageInfo>();
	private OnPageItemClickListener mListener;
	/**
	 * Resource ids for the dots, read only inside showPage; call setIndicatorDrawable before
	 * setViews so the first paint already uses them.
	 */
	private int mIndicatorNormal;
	private int mIndicatorSelected;
	private int mIndicatorPadding;
	private boolean mTitleEnable;
	private boolean mAutoLooper;
	private boolean mAutoSlipping;
	/**
	 * Milliseconds between two slips; a new value takes effect at once because setLooperTime
	 * rearms the timer.
	 */
	private int mLooperTime = 5000;

	private final Runnable mSlip = new Runnable() {
		@Override
		public void run() {
			// With 3 pages and page 2 showing, next is 3, which is not below 3: the pager moves to
			// 0 only when mAutoLooper is set, and otherwise stays on the last page.
			int next = mPager.getCurrentItem() + 1;
			if (next < mInfos.size() || mAutoLooper) {
				mPager.setCurrentItem(next < mInfos.size() ? next : 0);
			}
			// Rearms even when no move was made, so the timer keeps ticking on the last page until
			// slipping is turned off.
			scheduleSlip();
		}
	};

	public AutoSlippingViewPager(Context context) {
		this(context, null);
	}

	public AutoSlippingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		// Added first, so the bottom bar added later is drawn over the pictures.
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		// Raw pixels, not dp.
		bottom.setPadding(12, 6, 12, 6);
		mTitle = new TextView(context);
		mTitle.setSingleLine(true);
		mTitle.setTextColor(0xffffffff);
		// Width 0 with weight 1 lets the title take all the width the dots leave, which keeps the
		// dots at the right end.
		bottom.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mIndicators = new LinearLayout(context);
		bottom.addView(mIndicators);
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The timer's moves and the user's swipes both come through here.
				showPage(position);
			}
		});
	}

	/** Sizes the carousel as a header of the list (the caller adds it). */
	public void initXlistView(XListView listView) {
		// Height is 180 dp turned into pixels; at density 2.0 that is 360 px.
		setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (180 * getResources().getDisplayMetrics().density)));
	}

	public void showRootView() {
		setVisibility(View.VISIBLE);
	}

	public void hideRootView() {
		setVisibility(View.GONE);
	}

	public void setIndicatorDrawable(int normal, int selected) {
		mIndicatorNormal = normal;
		mIndicatorSelected = selected;
	}

	public void setIndicatorPadding(int padding) {
		mIndicatorPadding = padding;
		// Repaints at once so the new padding shows without waiting for a page change.
		showPage(mPager.getCurrentItem());
	}

	public void setTitleEnable(boolean enable) {
		mTitleEnable = enable;
		showPage(mPager.getCurrentItem());
	}

	/**
	 * The background goes on the bottom bar, behind both the title and the dots.
	 */
	public void setTitleBackground(int resId) {
		((View) mTitle.getParent()).setBackgroundResource(resId);
	}

	/**
	 * setViews does not arm the timer; scheduleSlip needs more than one entry, so call
	 * setAutoSlipping after this to start slipping on a list that was empty before.
	 */
	public void setViews(List<HeaderImageInfo> infos) {
		mInfos.clear();
		mInfos.addAll(infos);
		mIndicators.removeAllViews();
		for (int i = 0; i < mInfos.size(); i++) {
			// One dot per entry, in the same order as the pages.
			mIndicators.addView(new ImageView(getContext()));
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mInfos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				HeaderImageInfo info = mInfos.get(position);
				ImageLoadView image = new ImageLoadView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setDefBitmapResID(R.drawable.def_strategy_autoimage);
				// A bitmap already held by the entry is used before loading from its URL.
				if (info.getDefaultBitmap() != null) {
					image.setImageBitmap(info.getDefaultBitmap());
				} else {
					image.loadImage(info.getImageUrl());
				}
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// The listener gets the place counted from 1: the first picture
							// reports 1.
							mListener.onItemClicked(position + 1);
						}
					}
				});
				container.addView(image);
				// The view itself is the page key, which is what the identity check in
				// isViewFromObject relies on.
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showPage(0);
	}

	public void setCurrentPage(int page) {
		mPager.setCurrentItem(page, false);
		// Also repaints directly, because the pager reports no change when page is already
		// current. A page past the end, such as 5 with 3 entries, leaves the title blank and no
		// dot selected.
		showPage(page);
	}

	/** Whether the last picture slips on to the first. */
	public void setAutoLooper(boolean autoLooper) {
		mAutoLooper = autoLooper;
	}

	public void setAutoSlipping(boolean autoSlipping) {
		mAutoSlipping = autoSlipping;
		// Turning it off clears any pending slip, because scheduleSlip removes the callback before
		// it checks the flag.
		scheduleSlip();
	}

	public void stopAutoSlipping() {
		setAutoSlipping(false);
	}

	public void setLooperTime(int millis) {
		mLooperTime = millis;
		scheduleSlip();
	}

	public void setOnPageItemClickListener(OnPageItemClickListener listener) {
		mListener = listener;
	}

	private void scheduleSlip() {
		mHandler.removeCallbacks(mSlip);
		// One picture or none never slips.
		if (mAutoSlipping && mInfos.size() > 1) {
			mHandler.postDelayed(mSlip, mLooperTime);
		}
	}

	private void showPage(int position) {
		// The title shows only when it is enabled and the position has an entry; otherwise it is
		// set to an empty string.
		boolean hasTitle = mTitleEnable && position < mInfos.size();
		mTitle.setText(hasTitle ? mInfos.get(position).getTitle() : "");
		for (int i = 0; i < mIndicators.getChildCount(); i++) {
			ImageView dot = (ImageView) mIndicators.getChildAt(i);
			dot.setImageResource(i == position ? mIndicatorSelected : mIndicatorNormal);
			// Only the left padding is set, so it spaces the dots apart.
			dot.setPadding(mIndicatorPadding, 0, 0, 0);
		}
	}
}
