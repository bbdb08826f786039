/*
 * A vertical cell inflated from cyou_menu_item that shows a StrategyMenu's name with a fixed icon
 * and keeps the menu, so handlers can read it back through getmStrategyMenu.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyMenu;

/**
 * A cell of a menu grid: the menu's icon and name (and, for the game-download menu, its download
 * button). A tap on the cell goes to its click listener with the menu at hand.
 */
public class CYouMenuItem extends LinearLayout {

	/**
	 * Null until initData runs.
	 */
	private StrategyMenu mStrategyMenu;

	public CYouMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// attachToRoot is true, so the layout's views are added directly under this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.cyou_menu_item, this, true);
	}

	public StrategyMenu getmStrategyMenu() {
		return mStrategyMenu;
	}

	/** Shows the menu (pageNum: the cells of a page, 9 for the grid). */
	public void initData(StrategyMenu menu, int pageNum) {
		// menu must not be null, because its name is read next.
		mStrategyMenu = menu;
		((TextView) findViewById(R.id.menuTv)).setText(menu.getMenuName());
		((ImageLoadView) findViewById(R.id.menuIv)).setImageResource(R.drawable.icon_strategy_menu);
		// Filling a cell always makes it visible, whatever state it had before.
		setVisibility(VISIBLE);
	}
}
