// Stand-in for the app's BI analytics base (not rebuilt): the actions the events name.
package com.telnovel.game.util;

public class BIBaseStatistics {

	public enum ADAction {
		display, click
	}

	public enum DisAction {
		click
	}

	public enum SubAction {
		submit
	}
}
