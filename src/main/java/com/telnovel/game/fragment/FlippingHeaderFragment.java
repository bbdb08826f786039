package com.telnovel.game.fragment;

import com.telnovel.game.fragment.headerpage.AbsPageListFragment;

/**
 * A list page of a header-tab host.
 */
public abstract class FlippingHeaderFragment extends AbsPageListFragment {
}
