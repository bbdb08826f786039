/*
 * A ListView whose header grows as the user drags down from the top, and whose footer loads more
 * rows. onTouchEvent resizes the header while pulling and, on release, either starts a refresh or
 * collapses the header; onScroll and a footer tap start load-more. The listener hears onRefresh
 * and onLoadMore, and the caller must then call stopRefresh and stopLoadMore, because the flags
 * block further requests until they are cleared.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * A list with pull to refresh at its top and load more at its bottom (a tap on the footer, or
 * scrolling down to it). The header tells when the shown data was cached or refreshed.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh(XListView listView);

		void onLoadMore(XListView listView);
	}

	/** How far (px) the header must be pulled to refresh. */
	private static final int PULL_TO_REFRESH = 120;

	private IXListViewListener mListener;
	private final LinearLayout mHeader;
	private final TextView mHeaderText;
	private final TextView mHeaderTime;
	private final TextView mFooter;
	private boolean mPullRefreshEnable = true;
	/**
	 * Off by default: the footer stays hidden and load-more never starts until this is enabled.
	 */
	private boolean mPullLoadEnable;
	/**
	 * Cleared only by stopRefresh and stopLoadMore respectively, so overlapping requests are
	 * refused.
	 */
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private boolean mScrollable = true;
	private boolean mShowHeaders;
	/**
	 * Kept even while hidden, so setShowHeaders(false) can hand it back to ListView.
	 */
	private View mEmptyView;
	/**
	 * -1 means no touch is in progress; the first move then counts as zero travel.
	 */
	private float mLastY = -1;
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * The current header height in px, never below 0.
	 */
	private int mPulled;
	/**
	 * Times in ms; 0 or less means unknown.
	 */
	private long mCacheTime;
	private long mRefreshTime;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeader.addView(mHeaderText);
		mHeader.addView(mHeaderTime);
		// Starts collapsed; with no params yet, setHeaderHeight creates the first set.
		setHeaderHeight(0);
		// Not selectable and with no data, so the header is never treated as a clickable item.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		mFooter.setText(R.string.xlistview_footer_more);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.setVisibility(View.GONE);
		// Added even while hidden, so it can be shown later without being added again.
		addFooterView(mFooter, null, false);
		// The list watches its own scrolling for load-more, so a caller's setOnScrollListener
		// would replace this listener and stop scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// Disabling collapses an open header but leaves the refresh flag as it is.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** False keeps the list from scrolling under a finger. */
	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	/** Shows the header rows even while the list has no data (the empty view then stays hidden). */
	public void setShowHeaders(boolean show) {
		mShowHeaders = show;
		if (show) {
			// With no empty view, ListView doesn't hide the list when the adapter is empty, so the
			// header rows stay visible.
			super.setEmptyView(null);
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.GONE);
			}
			// Brings the list back if the empty-view logic had hidden it.
			setVisibility(View.VISIBLE);
		} else {
			super.setEmptyView(mEmptyView);
		}
	}

	@Override
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		// While the headers are forced visible, the view is only remembered.
		if (!mShowHeaders) {
			super.setEmptyView(emptyView);
		}
	}

	/** When the data shown was stored in the cache. */
	public void setCacheTime(long time) {
		mCacheTime = time;
		updateHeaderTime();
	}

	/** When the data shown was last fetched. */
	public void setSuccRefreshTime(long time) {
		mRefreshTime = time;
		updateHeaderTime();
	}

	/** Shows the header refreshing and asks the listener to refresh. */
	public void startRefresh() {
		// Ignored while a refresh runs, so the listener is not called twice.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderText.setText(R.string.xlistview_header_refreshing);
		// Held open at the full threshold height until stopRefresh.
		setHeaderHeight(PULL_TO_REFRESH);
		// Jumps to the top so the header is in sight.
		setSelection(0);
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoadingMore = false;
		// The footer text returns to the idle prompt; its visibility is not touched.
		mFooter.setText(R.string.xlistview_footer_more);
	}

	private void startLoadMore() {
		// Refused when disabled, while a load is already running, or during a refresh.
		if (!mPullLoadEnable || mLoadingMore || mRefreshing) {
			return;
		}
		mLoadingMore = true;
		mFooter.setText(R.string.xlistview_footer_loading);
		if (mListener != null) {
			mListener.onLoadMore(this);
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, as when the finger drags back up past where the pull
		// started.
		mPulled = Math.max(0, height);
		// the list's own params, changed in place: new ones would lose the header's view type, and the header
		// would come back as a recycled row
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		}
		// The header is at least 1 px tall even when collapsed: mPulled 0 gives height 1.
		params.height = Math.max(1, mPulled);
		mHeader.setLayoutParams(params);
		mHeaderText.setVisibility(mPulled > 0 ? View.VISIBLE : View.GONE);
		mHeaderTime.setVisibility(mPulled > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateHeaderTime() {
		// Shows the newer of the two times: cache 1000 and refresh 0 gives 1000. If both are 0 or
		// less, the text is empty.
		long time = Math.max(mCacheTime, mRefreshTime);
		mHeaderTime.setText(time <= 0 ? "" : getContext().getString(R.string.xlistview_header_time,
				DateFormat.format("MM-dd kk:mm", time)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw, screen-relative y, so the travel isn't skewed when the list itself moves.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Travel since the previous event; a move with no recorded start counts as 0.
			float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling applies only at the top of the list and outside a refresh. Once the header
			// is open, upward moves also resize it and shrink it back.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || mPulled > 0)) {
				// Half the travel: a 60 px move adds 30 px to the header.
				setHeaderHeight(mPulled + (int) (dy / 2));
				mHeaderText.setText(mPulled >= PULL_TO_REFRESH ? R.string.xlistview_header_ready
						: R.string.xlistview_header_pull);
				// Consumed, so the list doesn't scroll while the header is being pulled.
				return true;
			}
			if (!mScrollable) {
				// Moves are swallowed, so the list doesn't scroll, while downs and releases still
				// reach super.
				return true;
			}
			break;
		default:
			// Up, cancel and every other action end the gesture.
			mLastY = -1;
			if (!mRefreshing && mPulled > 0) {
				// A release at 120 px or more refreshes, and anything less snaps back: 150 px
				// starts a refresh, while 90 px collapses the header.
				if (mPulled >= PULL_TO_REFRESH) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Downs, releases and unconsumed moves still reach ListView for scrolling and item clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Tracked so that onScroll calls arriving while idle, such as those during layout, don't
		// trigger load-more.
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load-more starts only during a touch or fling scroll, when rows exist beyond the header
		// and footer, and when the last item is in view. With a header, 5 rows and a footer,
		// totalItemCount is 7, so first plus visible must reach 7.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
