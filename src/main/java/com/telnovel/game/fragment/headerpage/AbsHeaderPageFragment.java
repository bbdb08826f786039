/*
 * Hosts a ScrollableHeader row over a content area and keeps one child fragment per header id. A
 * page is made on its header's first selection and afterwards only hidden and shown. onCreateView
 * wires the row's clicks to showPage and calls loadHeaders; the subclass then calls
 * updateHeaderUI, which fills the row and selects its first header. Switching headers hides the
 * page shown, adds or shows the new one in a single transaction, and records the new id. Tapping
 * the shown header again goes to that page's onHeaderReClicked instead.
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.R;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of header tabs over the page of the tab chosen. Subclasses say where the headers come from
 * (loadHeaders, which hands them to updateHeaderUI) and which page each header shows
 * (getListFragment; a header without a page shows nothing).
 */
public abstract class AbsHeaderPageFragment extends Fragment {

	private ScrollableHeader mHeader;
	/**
	 * Maps header id to page. A null value means the header was asked for a page and has none, so
	 * getListFragment is not called for it again.
	 */
	private final Map<String, Fragment> mPages = new HashMap<String, Fragment>();
	/**
	 * Null until the first page is shown. A HashMap get with null then finds nothing to hide.
	 */
	private String mShownId;

	/** The key under which the user's choice of headers is kept; null for a fixed row. */
	public abstract String getHeaderKey();

	/** Whether the row shows its "more" entry. */
	public abstract boolean getHeaderMore();

	/** Gets the headers and hands them to updateHeaderUI. */
	public abstract void loadHeaders();

	/** The page of a header, null when it has none. */
	public abstract AbsPageListFragment getListFragment(ScrollableHeader.HeaderObject headerObject);

	/** The headers a reply holds. */
	public abstract List<? extends ScrollableHeader.HeaderObject> getHeaderList(String content);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_header_page, container, false);
		// Pages restored with a recreated screen are removed; showPage adds each page again.
		if (savedInstanceState != null && getChildFragmentManager().getFragments() != null) {
			FragmentTransaction restored = getChildFragmentManager().beginTransaction();
			for (Fragment page : getChildFragmentManager().getFragments()) {
				if (page != null) {
					restored.remove(page);
				}
			}
			restored.commitAllowingStateLoss();
		}
		mHeader = (ScrollableHeader) view.findViewById(R.id.header_page_header);
		mHeader.setHeaderKey(getHeaderKey());
		mHeader.setHeaderMore(getHeaderMore());
		mHeader.setHeaderListener(new ScrollableHeader.CommonHeaderListener() {
			@Override
			public void onHeaderClick(String headerId) {
				showPage(headerId);
			}
		});
		loadHeaders();
		return view;
	}

	/**
	 * Shows the headers (those of content when headers is null) and the first one's page.
	 *
	 * @param isCache whether the headers come from the cache
	 */
	protected void updateHeaderUI(boolean isCache, String content, List<? extends ScrollableHeader.HeaderObject> headers) {
		if (headers == null) {
			headers = getHeaderList(content);
		}
		mHeader.setHeaderData(headers);
		List<? extends ScrollableHeader.HeaderObject> shown = mHeader.getHeaderData(true);
		if (shown != null && shown.size() > 0) {
			// An empty row selects nothing.
			mHeader.setSelection(shown.get(0).getHeaderId(), true);
		}
	}

	/** Brings the header's page to the front (made the first time, else told it is resumed); the shown header again is told it was re-clicked. */
	private void showPage(String headerId) {
		// headerId must not be null here, since equals is called on it.
		if (headerId.equals(mShownId)) {
			Fragment page = mPages.get(headerId);
			if (page instanceof AbsPageListFragment) {
				((AbsPageListFragment) page).onHeaderReClicked(mHeader.getSelectedHeader());
			}
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		Fragment shown = mPages.get(mShownId);
		if (shown != null) {
			transaction.hide(shown);
		}
		Fragment page = mPages.get(headerId);
		// containsKey separates a header never shown from one whose page came back null; the null
		// page is only remembered, never added.
		if (page == null && !mPages.containsKey(headerId)) {
			page = getListFragment(mHeader.getSelectedHeader());
			mPages.put(headerId, page);
			if (page != null) {
				transaction.add(R.id.header_page_content, page);
			}
		} else if (page != null) {
			transaction.show(page);
		}
		// commitAllowingStateLoss lets the switch go through even after the state was saved, where
		// commit would throw. Such a transaction may not survive a recreation.
		transaction.commitAllowingStateLoss();
		mShownId = headerId;
		// a page just added loads in its own onCreate/onCreateView; one shown again is told here
		if (page instanceof AbsPageListFragment && page.isAdded()) {
			((AbsPageListFragment) page).onPageResume();
		}
	}
}
