/*
 * A ListView that adds an empty header row and a text footer, and asks its OnLoadListener for more
 * data when the footer is tapped or the list comes to rest with the footer on screen. setLast
 * switches the footer text, and while it is true load drops every request, so a caller sets it
 * once the data runs out.
 */
package com.zenlanor.cyframeandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * 带加载更多底栏的列表：列表头部占一行（点击位置需减1），滑到底部或点击底栏时回调onLoad
 */
public class CYouPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener mOnLoadListener;
	private TextView mFooter;
	private boolean mIsLast = false;

	public CYouPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The empty header cannot be selected but still takes list position 0, so the adapter
		// index is the list position minus one.
		addHeaderView(new View(context), null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		// Converts 12 dp to pixels, truncating the result: density 1.5 gives 18 px and density 2
		// gives 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooter.setPadding(padding, padding, padding, padding);
		mFooter.setText(R.string.list_load_more);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	public void setonLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * 标记数据是否已全部加载
	 */
	public void setLast(boolean isLast) {
		mIsLast = isLast;
		mFooter.setText(isLast ? R.string.list_no_more : R.string.list_load_more);
	}

	private void load() {
		if (!mIsLast && mOnLoadListener != null) {
			mOnLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer. With 10 items it is 12, so the footer's
		// position 11 must be the last one visible before a load is asked for.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
