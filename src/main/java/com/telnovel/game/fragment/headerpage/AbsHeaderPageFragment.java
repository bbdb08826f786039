package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.R;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.List;

/**
 * Header tabs over a pager: one page (getListFragment) a header. Subclasses load their headers
 * (loadHeaders) and hand them to updateHeaderUI.
 */
public abstract class AbsHeaderPageFragment extends Fragment {

	private ScrollableHeader mHeader;
	private ViewPager mPager;

	/** The key the header selection is kept under; null: not editable. */
	public abstract String getHeaderKey();

	/** Whether the header shows its "more" entry. */
	public abstract boolean getHeaderMore();

	/** Loads the headers, then calls updateHeaderUI. */
	public abstract void loadHeaders();

	/** The page of a header. */
	public abstract AbsPageListFragment getListFragment(ScrollableHeader.HeaderObject headerObject);

	/** The headers read from a reply. */
	public abstract List<? extends ScrollableHeader.HeaderObject> getHeaderList(String content);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_header_page, container, false);
		mHeader = (ScrollableHeader) view.findViewById(R.id.header_page_header);
		mPager = (ViewPager) view.findViewById(R.id.header_page_pager);
		loadHeaders();
		return view;
	}

	/** Shows the headers (when null, those read from content) and a page for each. */
	public void updateHeaderUI(boolean fromCache, String content, List<? extends ScrollableHeader.HeaderObject> headers) {
		if (headers == null) {
			headers = getHeaderList(content);
		}
		mHeader.setHeaderKey(getHeaderKey());
		mHeader.setHeaderMore(getHeaderMore());
		mHeader.setHeaderData(headers);
		final List<? extends ScrollableHeader.HeaderObject> shown = mHeader.getHeaderData(true);
		mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return shown.size();
			}

			@Override
			public Fragment getItem(int position) {
				return getListFragment(shown.get(position));
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mHeader.updateSelectionView(shown.get(position).getHeaderId(), true);
			}
		});
		mHeader.setHeaderListener(new ScrollableHeader.CommonHeaderListener() {
			@Override
			public void onHeaderClick(String headerId) {
				for (int i = 0; i < shown.size(); i++) {
					if (shown.get(i).getHeaderId().equals(headerId)) {
						mPager.setCurrentItem(i);
					}
				}
			}
		});
		if (!shown.isEmpty()) {
			mHeader.updateSelectionView(shown.get(0).getHeaderId(), false);
		}
	}
}
