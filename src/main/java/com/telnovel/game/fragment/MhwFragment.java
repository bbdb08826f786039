/*
 * Builds a fixed set of header tabs from two string arrays, one of ids and one of titles, and
 * creates an MhwListFragment for each tab. The list is filled in onCreate before super.onCreate is
 * called. loadHeaders and getHeaderList hand back this same list, and getHeaderList ignores its
 * content argument.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telnovel.game.R;
import com.telnovel.game.fragment.headerpage.AbsHeaderPageFragment;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.List;

public class MhwFragment extends AbsHeaderPageFragment {

	private String[] mhwTitles;
	private String[] mhwIds;

	List<ScrollableHeader.CommonHeaderObject> mList = new ArrayList<ScrollableHeader.CommonHeaderObject>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mhwTitles = getResources().getStringArray(R.array.mhw_title);
		mhwIds = getResources().getStringArray(R.array.mhw_id);
		// Index i pairs mhwIds[i] with mhwTitles[i], so the titles array must be at least as long
		// as the ids array.
		for (int i = 0; i < mhwIds.length; i++) {
			ScrollableHeader.CommonHeaderObject headerObject = new ScrollableHeader.CommonHeaderObject(mhwIds[i],mhwTitles[i],"0");
			mList.add(headerObject);
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public String getHeaderKey() {
		return null;
	}

	@Override
	public boolean getHeaderMore() {
		return false;
	}

	@Override
	public void loadHeaders() {
		updateHeaderUI(false, null, mList);
	}

	@Override
	public AbsPageListFragment getListFragment(ScrollableHeader.HeaderObject headerObject) {
		Bundle args = new Bundle();
		args.putString(MhwListFragment.REQ_TYPE, headerObject.getHeaderId());
		args.putString(MhwListFragment.REQ_TITLE, headerObject.getHeaderTitle());
		// The header id and title go into the arguments under REQ_TYPE and REQ_TITLE, which
		// MhwListFragment reads in its onCreate.
		AbsPageListFragment pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(), MhwListFragment.class.getName(), args);
		return pageFragement;

	}

	@Override
	public List<? extends ScrollableHeader.HeaderObject> getHeaderList(String content) {
		return mList;
	}

}
