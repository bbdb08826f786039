package com.telnovel.game.gift;

import android.support.v4.app.Fragment;

/**
 * A game's gift list, the key of the gift-list link; the link opens it through PageCtrl's gift-list
 * page.
 */
public class GiftListFragment extends Fragment {
}
