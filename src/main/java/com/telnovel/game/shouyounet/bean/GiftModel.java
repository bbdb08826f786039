package com.telnovel.game.shouyounet.bean;

import java.io.Serializable;

/**
 * A game's gift (a gift pack): its id and name and the game's name.
 */
public class GiftModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int giftId;
	private String giftName;
	private String gameName;

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGameName() {
		return gameName;
	}
}
