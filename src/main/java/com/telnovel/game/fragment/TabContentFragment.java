/*
 * Keeps its host activity in mContext for subclasses. mContext is null before onCreate runs.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The content of a main-screen tab; mContext is its activity from onCreate on.
 */
public class TabContentFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
}
