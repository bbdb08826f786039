/*
 * Finds the first XListView in the page's view. On the first call of setHeaderViews it adds an
 * AutoSlippingViewPager as that list's header and registers it with a ScrollBaseActivity host.
 * Later calls only replace the pictures and go back to page 0. The other methods show, hide or
 * empty the carousel, and do nothing while it has not been made.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.ScrollBaseActivity;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;

import java.util.List;

/**
 * A list page with a flipping header: a carousel of header images at the top of its list. A fling
 * on the carousel turns its pictures, not the screen back.
 */
public abstract class FlippingHeaderFragment extends AbsPageListFragment {

	private XListView mListView;
	private AutoSlippingViewPager mFlippingHeader;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = findList(view);
		// A recreated view gets its own carousel, since the old one was added to the old list.
		mFlippingHeader = null;
	}

	private static XListView findList(View view) {
		if (view instanceof XListView) {
			return (XListView) view;
		}
		// The search is depth-first: children are searched in order, and the first match at any
		// depth wins. A view with no XListView gives null, and setHeaderViews then makes no
		// carousel.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			XListView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** The header's pictures; the carousel is made (at the list's top) when first needed. */
	public void setHeaderViews(List<HeaderImageInfo> views) {
		if (mFlippingHeader == null && mListView != null) {
			mFlippingHeader = new AutoSlippingViewPager(getActivity());
			mFlippingHeader.initXlistView(mListView);
			mListView.addHeaderView(mFlippingHeader);
			if (getActivity() instanceof ScrollBaseActivity) {
				((ScrollBaseActivity) getActivity()).addScorllableView(mFlippingHeader);
			}
		}
		if (mFlippingHeader != null) {
			mFlippingHeader.setViews(views);
			mFlippingHeader.setTitleEnable(true);
			mFlippingHeader.setCurrentPage(0);
		}
	}

	/** Empties the carousel. */
	public void removeHeaderViews() {
		if (mFlippingHeader != null) {
			mFlippingHeader.setViews(new java.util.ArrayList<HeaderImageInfo>());
		}
	}

	public void showHeadView() {
		if (mFlippingHeader != null) {
			mFlippingHeader.showRootView();
		}
	}

	public void hideHeadView() {
		if (mFlippingHeader != null) {
			mFlippingHeader.hideRootView();
		}
	}

	/** A fling back leaves the screen; on the carousel it only turns the pictures (see the class). */
	public boolean canScrollBack() {
		return true;
	}
}
