/*
 * Forwards an event id and its context to the statistics agent, adding nothing of its own.
 */
package com.telnovel.game.util;

import android.content.Context;

import com.zenlanor.statistics.CYAgent;

/**
 * The app's events to the maker's statistics (CYAgent).
 */
public class CYAgentUtil {

	public static void onEvent(Context context, String eventId) {
		CYAgent.onEvent(context, eventId);
	}
}
