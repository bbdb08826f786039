/*
 * Immutable record of the subscription flags for one game. The constructor sets every field and
 * there are no setters, so a change means building a new instance. The four flags are independent
 * of one another, and type is stored exactly as given, with no check.
 */
package com.telnovel.game.bean;

/**
 * What is subscribed of one game: the game itself, its strategy, its gifts, its live shows.
 */
public class SubscribeRel {

	private String name;
	private String gamecode;
	private String type;
	private boolean subGame;
	private boolean subStrategy;
	private boolean subGift;
	private boolean subLive;

	/**
	 * The four booleans are positional, so swapping, for example, subStrategy and subGift still
	 * compiles and silently stores the wrong flags.
	 */
	public SubscribeRel(String name, String gamecode, String type, boolean subGame, boolean subStrategy,
			boolean subGift, boolean subLive) {
		this.name = name;
		this.gamecode = gamecode;
		this.type = type;
		this.subGame = subGame;
		this.subStrategy = subStrategy;
		this.subGift = subGift;
		this.subLive = subLive;
	}

	public String getName() {
		return name;
	}

	public String getGamecode() {
		return gamecode;
	}

	public String getType() {
		return type;
	}

	public boolean isSubGame() {
		return subGame;
	}

	public boolean isSubStrategy() {
		return subStrategy;
	}

	public boolean isSubGift() {
		return subGift;
	}

	public boolean isSubLive() {
		return subLive;
	}
}
