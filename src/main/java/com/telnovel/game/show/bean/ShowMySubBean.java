package com.telnovel.game.show.bean;

/**
 * A subscription of the user: the anchor (or live room master) subscribed to.
 */
public class ShowMySubBean {

	public String masterId;
}
