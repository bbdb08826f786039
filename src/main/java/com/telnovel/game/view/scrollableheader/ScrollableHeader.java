/*
 * A horizontally scrolling row of text headers, with an optional "more" area and an add button
 * that opens a configuration screen. setHeaderData splits the given headers into selected and
 * unselected lists, using a comma-separated id list stored in shared preferences under the header
 * key. It writes the resulting selection back and builds one TextView per selected header, in
 * order. updateSelectionView tracks the current id, title and position, restyles the old and new
 * views, and can scroll the new one into view. Set the header key before setHeaderData, because
 * the key names the preference entries and also sets the header cap.
 */
package com.telnovel.game.view.scrollableheader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollableHeader extends RelativeLayout {

	private HorizontalScrollView mHeaderScroller;
	private LinearLayout mHeaders;
	private TextView mBtnMore;
	private ImageView mBtnAdd;

	private ImageView mHeaderDiv;

	private HeaderObject mSelectedHeader;
	private HeaderListener mHeaderListener;

	/**
	 * Prefix for the preference entries: saveHeaders writes key+"Title" and key+"Id", and
	 * setHeaderData reads key+"Id".
	 */
	private String mHeaderKey;
	private List<? extends HeaderObject> mAllHeaders;
	private List<? extends HeaderObject> mSelectedHeaders;
	private List<? extends HeaderObject> mUnSelectedHeaders;

	/**
	 * Kept by updateSelectionView; mSelectedPosition indexes both mSelectedHeaders and the
	 * children of mHeaders, since initView adds one child per selected header in the same order.
	 */
	private String mSelectedId;
	private String mSelectedTitle;
	private int mSelectedPosition;
	
	private static final int DEFAULT_MAX_HEADER_COUNT = 20;
	/**
	 * Caps how many headers are selected when no saved selection matches; setEditable sets 20 when
	 * editable and Integer.MAX_VALUE otherwise.
	 */
	private int mMaxHeaderCount = DEFAULT_MAX_HEADER_COUNT;

    private LinearLayout mHeaderMoreDiv;
    private ImageView mIVMore;
    /**
     * Written by updateMoreView and read by updateSelected to choose the arrow icon of the more
     * area.
     */
    private boolean isScreeningOpen = false;
    private int isHeaderView = 1;
    private int defaultPaddingTop = 0;
    /**
     * Left and right become the item views' margins; top and bottom are only stored. Text sizes
     * are in dip. All six can be replaced through the args of setHeaderData.
     */
    private int defaultPaddingLeft = 25;
    private int defaultPaddingRight = 25;
    private int defaultPaddingBottom = 0;
    private int defaultSelectTextSize = 20;
    private int defaultUnSelectTextSize = 14;
    private int defalutTextColor = 0;
    private int selectTextColor = 0;

	/**
	 * Touch-down point and the pixel thresholds onInterceptTouchEvent uses to tell a vertical drag
	 * from a horizontal one.
	 */
	private float DOWN_X = 0;
	private float DOWN_Y = 0;
	private static final int VERTICAL_DISTANCE = 50;
	private static final int HORIZONTAL_DISTANCE = 30;

	/**
	 * Of these callbacks, this class calls only onHeaderClick and onHeaderMoreClick.
	 */
	public interface HeaderListener extends Serializable {

		/**
		 * @param headerId
		 *            the headerId of the selected header.
		 */
		public void onHeaderClick(String headerId);
		
		public void onHeaderChangFinished(List<HeaderObject> selects, List<HeaderObject> unSelects);
		
		public void onHeaderConfigShow();
		
		public void onLoadMore();
		
		public void onHeaderMoreClick();

	}

	/**
	 * The id is used for matching, persistence and selection; the title is the text shown.
	 */
	public interface HeaderObject extends Serializable {

		public String getHeaderId();

		public String getHeaderTitle();

	}
	
	public interface ShowHeaderObject extends HeaderObject {
		public String getColor();
	}

	public static abstract class SelectableHeader implements HeaderObject {
		/** Selected or unselected */
		public boolean isSelected;
	}

    /**
     * The view stays hidden until setHeaderData yields at least one selected header.
     */
    public ScrollableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater, context);
		setVisibility(GONE);
		defalutTextColor = context.getResources().getColor(R.color.slide_text_default_color);
		selectTextColor = context.getResources().getColor(R.color.slide_text_select_color);
    }

	private void initLayout(LayoutInflater inflater, Context context) {
		View rootView = inflater.inflate(R.layout.scrollable_header, this);
        rootView.setBackgroundColor(context.getResources().getColor(
                R.color.top_tab_bg));
		mHeaderScroller = (HorizontalScrollView) rootView.findViewById(R.id.header_scroller);
		mHeaders = (LinearLayout) rootView.findViewById(R.id.header_container);
        mHeaderMoreDiv = (LinearLayout) rootView.findViewById(R.id.header_more_div);
        // Does nothing without a listener; otherwise it notifies the listener and then marks the
        // more area as current.
        mHeaderMoreDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderListener != null) {
                    mHeaderListener.onHeaderMoreClick();
                    updateSelected();
                }
            }
        });

		mBtnAdd = (ImageView) rootView.findViewById(R.id.header_add);
		mBtnAdd.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showConfig();
			}
		});
		mHeaderDiv = (ImageView) rootView.findViewById(R.id.header_div);
        mBtnMore = (TextView) rootView.findViewById(R.id.more);
        mIVMore = (ImageView) rootView.findViewById(R.id.iv_more);
	}

	
	/**
	 * Dims the currently selected header to default colour and unselected size, and highlights the
	 * more label. mSelectedId and mSelectedPosition are left unchanged.
	 */
	private void updateSelected() {
        int position = getSelectedPosition();
        TextView oldSelected = (TextView) getItemView(position);
        if (oldSelected != null) {
            oldSelected.setTextColor(defalutTextColor);
        }
        mBtnMore.setTextColor(selectTextColor);
        if (isScreeningOpen) {
            mIVMore.setBackgroundResource(R.drawable.icon_more_undrop);
        } else {
            mIVMore.setBackgroundResource(R.drawable.icon_more_drop);
        }
        if (oldSelected != null) {
            oldSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
        }
	}
	
	/**
	 * Passes both lists and the preference key to HeaderConfigActivity as extras; the lists built
	 * by setHeaderData are ArrayLists, which are Serializable.
	 */
	private void showConfig() {
		Intent intent = new Intent();
		intent.setClass(getContext(), HeaderConfigActivity.class);
		if (mSelectedHeaders != null) {
			intent.putExtra("extra_header_selected", (Serializable) mSelectedHeaders);
		}
		if (mUnSelectedHeaders != null) {
			intent.putExtra("extra_header_unselected", (Serializable) mUnSelectedHeaders);
		}
		if (mHeaderKey != null) {
			intent.putExtra("extra_header_prefkey", mHeaderKey);
		}
		getContext().startActivity(intent);
		addConfigEvent();
	}
	
	private void addConfigEvent() {
	}


    /**
     * On a move that travels more than 50 px vertically and less than 30 px horizontally, the
     * parent may intercept and this view takes the gesture. For example, down at (100,100) and a
     * move to (110,170) gives dy 70 and dx 10, so it returns true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DOWN_X = event.getX();
                DOWN_Y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (Math.abs(DOWN_Y - y) > VERTICAL_DISTANCE && Math.abs(DOWN_X - x) < HORIZONTAL_DISTANCE) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                break;
        }
        // For every other event, including the down, the parent is told not to intercept, so
        // horizontal swipes stay with the scroller.
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    public void setHeaderMore(boolean isVisible) {
        if (isVisible) {
            mHeaderMoreDiv.setVisibility(VISIBLE);
        } else {
            mHeaderMoreDiv.setVisibility(GONE);
        }
    }
	
	/**
	 * A non-empty key makes the strip editable.
	 */
	public void setHeaderKey(String headerKey) {
		mHeaderKey = headerKey;
		setEditable(!TextUtils.isEmpty(headerKey));
	}

	public void setHeaderKey(String headerKey, boolean isSupportEdit) {
		mHeaderKey = headerKey;
		setEditable(isSupportEdit);
	}
	
	/**
	 * Editing changes more than the add button: it also switches the header cap that setHeaderData
	 * applies.
	 */
	public void setEditable(boolean isEditable) {
		if (isEditable) {
			mHeaderDiv.setVisibility(VISIBLE);
			mBtnAdd.setVisibility(VISIBLE);
			mMaxHeaderCount = DEFAULT_MAX_HEADER_COUNT;
		} else {
			mHeaderDiv.setVisibility(GONE);
			mBtnAdd.setVisibility(GONE);
			mMaxHeaderCount = Integer.MAX_VALUE;
		}
	}

	public List<? extends HeaderObject> getAllHeaderData() {
		return mAllHeaders;
	}

	public List<? extends HeaderObject> getHeaderData(boolean isSelected) {
		return isSelected ? mSelectedHeaders : mUnSelectedHeaders;
	}

	public String getSelectedId() {
		return mSelectedId;
	}

	public String getSelectedTitle() {
		return mSelectedTitle;
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	/**
	 * Requires setHeaderData to have produced a non-empty selection; otherwise the list access
	 * fails.
	 */
	public HeaderObject getSelectedHeader() {
		return mSelectedHeaders.get(mSelectedPosition);
	}

	public void setHeaderListener(HeaderListener headerListener) {
		mHeaderListener = headerListener;
	}
	
	/**
	 * args, if given, must hold six ints: left margin, top, right margin, bottom, selected text
	 * size, unselected text size.
	 */
	public void setHeaderData(List<? extends HeaderObject> headers, int... args) {
		mAllHeaders = headers;
		final SharedPreferences sp = SharedPreferenceManager
				.getSharedPreferences(getContext(), "sp_name_header_config");
		List<HeaderObject> savedHeaders = new ArrayList<HeaderObject>();
		List<HeaderObject> unSeletedHeaders = new ArrayList<HeaderObject>();
        // saveHeaders ends every id with a comma; String.split drops trailing empty strings, so
        // "a,c," yields two ids.
        String str = sp.getString(mHeaderKey + "Id", "");
		String[] selectedIds = null;
        if (!TextUtils.isEmpty(str)) {
            selectedIds = str.split(",");
		}
		if (selectedIds == null || selectedIds.length < 1) {
			// No selected header saved.
			L.d("Load headers, no selected header saved, key: " + mHeaderKey);
			// Display the first several items at most.
			if (headers != null && headers.size() > 0) {
				// With no saved ids, the first mMaxHeaderCount headers are selected; for example,
				// 25 headers and a cap of 20 give 20 selected and 5 unselected.
				int j = headers.size() > mMaxHeaderCount ? mMaxHeaderCount : headers.size();
				for (int i = 0; i < j; i ++) {
					savedHeaders.add(headers.get(i));
				}
				for (int i = j; i < headers.size(); i ++) {
					unSeletedHeaders.add(headers.get(i));
				}
			}
		} else {
			// Compare with the current headers.
			Map<String, HeaderObject> tmpSelectedHeaderMap = new HashMap<String, HeaderObject>();
			if (headers != null && headers.size() > 0) {
				// Each incoming header either matches a stored id and goes into the map, or
				// becomes unselected. Stored ids with no matching header are dropped.
				for (HeaderObject ho : headers) {
					boolean found = false;
					for (int i = 0; i < selectedIds.length; i ++) {
						String temp = selectedIds[i];
						if (temp.equals(ho.getHeaderId())) {
							tmpSelectedHeaderMap.put(temp, ho);
							found = true;
							break;
						}
					}
					if (!found) unSeletedHeaders.add(ho);
				}
			}
			// Selected headers follow the stored id order, not the incoming order; for example,
			// stored "c,a" with headers [a,b,c] gives selected [c,a] and unselected [b].
			for (int i = 0; i < selectedIds.length; i ++) {
				String temp = selectedIds[i];
				HeaderObject hObj = tmpSelectedHeaderMap.get(temp);
				if (hObj != null) savedHeaders.add(hObj);
			}
			// If no stored id matches any current header, it falls back to taking the first
			// mMaxHeaderCount headers.
			if (savedHeaders.size() < 1 && headers != null && headers.size() > 0) {
				int j = headers.size() > mMaxHeaderCount ? mMaxHeaderCount : headers.size();
				for (int i = 0; i < j; i ++) {
					savedHeaders.add(headers.get(i));
				}
				for (int i = j; i < headers.size(); i ++) {
					unSeletedHeaders.add(headers.get(i));
				}
			}
		}
		if (savedHeaders != null && savedHeaders.size() > 0) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		// Writes the resolved selection back, so ids of headers that no longer exist leave the
		// preferences.
		saveHeaders(mHeaderKey, savedHeaders);
		setHeaderData(savedHeaders, unSeletedHeaders, args);
	}

	/**
	 * Skips an empty key or an empty list. A header with id "-1" is left out of both strings.
	 * commit writes synchronously.
	 */
	private void saveHeaders(String key, List<? extends HeaderObject> savedHeaders) {
		if (TextUtils.isEmpty(key) || savedHeaders == null || savedHeaders.size() < 1) {
			return;
		}
		final SharedPreferences sp = SharedPreferenceManager
				.getSharedPreferences(getContext(), "sp_name_header_config");
		StringBuilder sbuilderTitle = new StringBuilder();
		StringBuilder sbuilderId = new StringBuilder();
		for (HeaderObject ho : savedHeaders) {
			if (!"-1".equals(ho.getHeaderId())) {
				sbuilderTitle.append(ho.getHeaderTitle()).append(",");
				sbuilderId.append(ho.getHeaderId()).append(",");
			}
		}
		sp.edit()
		    .putString(key + "Title", sbuilderTitle.toString())
		    .putString(key + "Id", sbuilderId.toString())
		    .commit();
	}

	private void setHeaderData(List<? extends HeaderObject> selheaders, 
			List<? extends HeaderObject> unselheaders, int... args) {
		mSelectedHeaders = selheaders;
		mUnSelectedHeaders = unselheaders;
		// A non-empty args must have at least six entries, or the indexing below fails.
		if (args != null && args.length > 0){
		    defaultPaddingLeft = args[0];
            defaultPaddingTop = args[1];
            defaultPaddingRight = args[2];
            defaultPaddingBottom = args[3];
            defaultSelectTextSize = args[4];
            defaultUnSelectTextSize = args[5];
		}
        initView(selheaders);
	}
	
    /**
     * Every view is built with unselected styling; only updateSelectionView applies the highlight.
     */
    private void initView(List<? extends HeaderObject> selheaders) {
		mHeaders.removeAllViews();
        if (selheaders != null && selheaders.size() >= 1) {
			for (HeaderObject ho : selheaders) {
                mHeaders.addView(createItemView(ho, false));
            }
        }
	}
	
	public void setSelection(String headerId) {
		setSelection(headerId, false);
	}
	
	/**
	 * After updateSelectionView, mSelectedId differs from headerId only when headerId was not
	 * among the selected headers and the first one was chosen. So without forceToRefreshList, the
	 * listener hears only about that fallback. With no selected headers it hears nothing unless
	 * forced.
	 */
	public void setSelection(String headerId, boolean forceToRefreshList) {
		updateSelectionView(headerId, true);
		if (mHeaderListener != null && !TextUtils.isEmpty(mSelectedId)
				&& (forceToRefreshList || !mSelectedId.equals(headerId))) {
			mHeaderListener.onHeaderClick(mSelectedId);
		}
	}

	public void updateSelectionView(String headerId, boolean scroll2) {
		// The new id is stored before the empty-list check, so it is kept even when there are no
		// headers to select.
		String lastId = mSelectedId;
		mSelectedId = headerId;
		int position = -1, lastPosition = -1;
		if (mSelectedHeaders == null || mSelectedHeaders.size() < 1) {
			return;
		}
		for (int i = 0; i < mSelectedHeaders.size(); i ++) {
			HeaderObject ho = mSelectedHeaders.get(i);
			if (ho.getHeaderId().equals(lastId)) {
				lastPosition = i;
			}
			if (ho.getHeaderId().equals(headerId)) {
				mSelectedTitle = ho.getHeaderTitle();
				position = i;
			}
		}
		// An unknown id selects index 0. For example, with [a,b,c], last id b and new id z,
		// position becomes 0 and mSelectedId becomes a.
		if (position == -1) {
			position = 0;
			mSelectedId = mSelectedHeaders.get(position).getHeaderId();
			mSelectedTitle = mSelectedHeaders.get(position).getHeaderTitle();
		}
		// On the first selection there is no previous view, so both styles land on the same view;
		// the new style is applied last and wins.
		if (lastPosition == -1) {
			lastPosition = position;
		}
		mSelectedPosition = position;
        HeaderObject hborder = mSelectedHeaders.get(lastPosition);
        // Positions come from mSelectedHeaders, which initView mirrored into mHeaders, so both
        // lookups find a child while the two stay in step.
        TextView oldSelected = (TextView) getItemView(lastPosition);
        TextView newSelected = (TextView) getItemView(position);
        // A marked Channel gets its mark background back once deselected; the selected view never
        // shows it.
        if(hborder instanceof Channel && ((Channel) hborder).isMark()){
        	oldSelected.setBackgroundResource(R.drawable.bg_channel_header);
        }else{
        	oldSelected.setBackgroundResource(android.R.color.transparent);
        }
        newSelected.setBackgroundResource(android.R.color.transparent);
        oldSelected.setTextColor(defalutTextColor);
        newSelected.setTextColor(selectTextColor);
        oldSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
        newSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSelectTextSize);
		if (scroll2) {
//		    通过post投递到消息队列，在视图布局后再计算滚动位置
            mHeaderScroller.post(new Runnable() {
                @Override
                public void run() {
                    Rect scrollBounds = new Rect(mHeaderScroller.getScrollX(), mHeaderScroller.getScrollY(), mHeaderScroller.getScrollX() + mHeaderScroller.getWidth(),
                            mHeaderScroller.getScrollY() + mHeaderScroller.getHeight());
                    Rect selectViewBounds = new Rect();
                    newSelected.getHitRect(selectViewBounds);
                    L.i("Scroll bounds: " + scrollBounds + ", selected bounds: " + selectViewBounds);
                    // Scrolls only when the view has been laid out with a width and is not fully
                    // visible. It lines up the view's right edge with the scroller's right edge;
                    // for example, a width of 400 and a right edge of 650 give scrollTo(250).
                    if (selectViewBounds.width() > 0 && !scrollBounds.contains(selectViewBounds)) {
                        final int scrollx = newSelected.getRight() - mHeaderScroller.getWidth();
                        L.i("Scroll the header: " + scrollx);
                        mHeaderScroller.scrollTo(scrollx, 0);
                    }
                }
            });
		}
	}

	/**
	 * Builds one header label; a marked Channel shows its mark background only while unselected.
	 */
	private View createItemView(final HeaderObject hObj, boolean selected) {
		TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        param.leftMargin = defaultPaddingLeft;
        param.rightMargin = defaultPaddingRight;
        tv.setLayoutParams(param);
		tv.setText(hObj.getHeaderTitle());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if(hObj instanceof Channel){
			if(((Channel) hObj).isMark() && !selected){
				tv.setBackgroundResource(R.drawable.bg_channel_header);
			}else{
				tv.setBackgroundResource(android.R.color.transparent);
			}
		}
        if(!selected){
        	tv.setTextColor(defalutTextColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
        }else{
			tv.setTextColor(selectTextColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSelectTextSize);
        }
		// Resets the more label, selects this header without scrolling, and reports mSelectedId on
		// every click with a non-empty id, even a repeated click on the same header.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                mBtnMore.setTextColor(defalutTextColor);
				updateSelectionView(hObj.getHeaderId(), false);
				if (mHeaderListener != null && !TextUtils.isEmpty(hObj.getHeaderId())) {
					mHeaderListener.onHeaderClick(mSelectedId);
				}
			}
		});
		return tv;
	}

	/**
	 * Returns null when position is at or beyond the child count.
	 */
	private View getItemView(int position) {
		if (mHeaders != null && mHeaders.getChildCount() > position) {
			return mHeaders.getChildAt(position);
		}
		return null;
	}

	/**
	 * A plain header bean; headerType and url are only carried along for callers.
	 */
	public static class CommonHeaderObject implements HeaderObject {

		private static final long serialVersionUID = 5470077884889805278L;
		
		private String headerId;
		private String headerTitle;
		private String headerType;
		
		private String url;

		public CommonHeaderObject() {

		}

		public CommonHeaderObject(String headerId, String headerTitle, String headerType) {
			this.headerId = headerId;
			this.headerTitle = headerTitle;
			this.headerType = headerType;
		}

		@Override
		public String getHeaderId() {
			return headerId;
		}

		public void setHeaderId(String headerId){
			this.headerId = headerId;
		}
		
		@Override
		public String getHeaderTitle() {
			return headerTitle;
		}
		
		public void setHeaderTitle(String headerTitle){
			this.headerTitle = headerTitle;
		}

		public String getHeaderType() {
			return headerType;
		}

		public void setHeaderType(String headerType) {
			this.headerType = headerType;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Equal to any HeaderObject with the same id, whatever its class or title.
		 */
		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof HeaderObject) {
				String id = ((HeaderObject) o).getHeaderId();
				if (id.equals(getHeaderId())) return true;
			}
			return false;
		}

	}
	
	/**
	 * Implements every callback as a no-op, so a subclass overrides only the ones it needs.
	 */
	public static class CommonHeaderListener implements HeaderListener {

		private static final long serialVersionUID = -2839083266226130088L;

		@Override
		public void onHeaderClick(String headerId) {
			
		}

		@Override
		public void onHeaderChangFinished(List<HeaderObject> selects, List<HeaderObject> unSelects) {
			
		}

		@Override
		public void onHeaderConfigShow() {
			
		}

		@Override
		public void onLoadMore() {
			
		}

        @Override
        public void onHeaderMoreClick() {

        }
    }


	/**
	 * 更新滑动tab上面的更多tab
	 */
	public void updateMoreView(boolean isAuto, boolean isDrop) {
		isScreeningOpen = isDrop;//记录下筛选的显示状态
		// When isAuto is false only the state is recorded; updateSelected applies the matching
		// icon later.
		if (isAuto) {
			if (isDrop) {
				mIVMore.setBackgroundResource(R.drawable.icon_more_undrop);
			} else {
					mIVMore.setBackgroundResource(R.drawable.icon_more_drop);
			}
		}

	}

}
