/*
 * Builds a subscription relation through MyDBUtils from the name, code, type (as its decimal
 * string, so 2 becomes "2") and subscribe flag, then adds it.
 */
package com.telnovel.game;

import android.content.Context;

import com.telnovel.game.util.MyDBUtils;

/**
 * Keeps the user's subscriptions to games.
 */
public class SyncUserRequestData {

	public enum GameType {
		MOBILE_GAME, DUAN_GAME
	}

	public SyncUserRequestData(Context context) {
	}

	/** Subscribes to the game (kind type: 1 mobile, 2 PC), kept with the game's other subscriptions. */
	public void updateSubscribeGame(Context context, GameType gameType, String gameCode, String gameName, int type,
			boolean subscribe) {
		MyDBUtils db = MyDBUtils.getInstance(context);
		db.addSubRel(db.getSubscribeRel(gameName, gameCode, String.valueOf(type), subscribe, false, false, false));
	}
}
