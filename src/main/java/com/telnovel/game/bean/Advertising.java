/*
 * Holds one carousel ad of the strategy page as four public fields, with no logic.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * An ad of the strategy page's carousel: its words, its target link, its picture and its place (turn).
 */
public class Advertising implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized ads compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public String words;
	public String urlAndroid;
	public String picUrl;
	public int turn;
}
