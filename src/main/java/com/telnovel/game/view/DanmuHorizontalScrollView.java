/*
 * A horizontal scroller whose single LinearLayout child holds one view per adapter item. initDatas
 * rebuilds those views and ties each tap to its position.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.telnovel.game.adapt.DanmuHorizontalScrollViewAdapter;

/**
 * A row of suggested danmaku texts that scrolls sideways; a tapped item is handed to the listener.
 */
public class DanmuHorizontalScrollView extends HorizontalScrollView {

	private final LinearLayout mContainer;
	private OnItemClickListener mListener;

	public DanmuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		// HorizontalScrollView takes only one direct child, so the items go into this container.
		addView(mContainer);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/** Shows the adapter's items. */
	public void initDatas(DanmuHorizontalScrollViewAdapter adapter) {
		// Old views are cleared first, so calling initDatas again replaces the row instead of
		// appending to it.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final local so that each click listener keeps its own index.
			final int position = i;
			// convertView is null, so every item view is built fresh, with no recycling.
			View item = adapter.getView(i, null, mContainer);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after initDatas still gets
					// taps; with none set, taps are ignored.
					if (mListener != null) {
						mListener.onClick(v, position);
					}
				}
			});
			mContainer.addView(item);
		}
	}

	public interface OnItemClickListener {
		void onClick(View view, int pos);
	}
}
