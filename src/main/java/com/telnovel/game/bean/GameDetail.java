/*
 * Holds the display fields of a game-library PC game for an article's recommendation.
 */
package com.telnovel.game.bean;

/**
 * A PC game of the game library, as an article's game recommendation shows it.
 */
public class GameDetail {

	private String gameName;
	private String logoPicUrl;
	private String currTestName;
	/**
	 * This class has no setters, so the fields stay null unless something outside this class fills
	 * them.
	 */
	private String gameIntro;

	public String getGameName() {
		return gameName;
	}

	public String getLogoPicUrl() {
		return logoPicUrl;
	}

	/** The current test (beta) stage, empty while the game is not out. */
	public String getCurrTestName() {
		return currTestName;
	}

	public String getGameIntro() {
		return gameIntro;
	}
}
