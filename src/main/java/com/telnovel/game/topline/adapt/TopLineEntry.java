package com.telnovel.game.topline.adapt;

/**
 * An entry button of the headline page's activity categories. Nothing in this app lists these rows;
 * ViewBinder binds them.
 */
public class TopLineEntry {
}
