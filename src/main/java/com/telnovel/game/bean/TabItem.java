/*
 * Immutable description of one main-screen tab, fixed at construction; getIntent returns the same
 * Intent object each time, so any change a caller makes to it is seen by every later caller.
 */
package com.telnovel.game.bean;

import android.content.Intent;

/**
 * A main-screen tab: its title, its icon and the screen it shows.
 */
public class TabItem {

	private final String title;
	private final int icon;
	private final Intent intent;

	public TabItem(String title, int icon, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public Intent getIntent() {
		return intent;
	}
}
