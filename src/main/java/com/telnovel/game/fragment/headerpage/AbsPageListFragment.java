package com.telnovel.game.fragment.headerpage;

import android.support.v4.app.Fragment;

import com.telnovel.game.view.scrollableheader.ScrollableHeader;

/**
 * A page of a header-tab host: the header it belongs to, told when it comes to the front and when
 * its header is tapped again.
 */
public abstract class AbsPageListFragment extends Fragment {

	/** The header this page shows, null when it has none of its own. */
	public abstract ScrollableHeader.HeaderObject getHeaderObject();

	/** The page came to the front. */
	public abstract void onPageResume();

	/** The header of the page showing was tapped again. */
	public void onHeaderReClicked(ScrollableHeader.HeaderObject selectedHeader) {
	}
}
