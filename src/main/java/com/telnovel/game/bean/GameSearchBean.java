package com.telnovel.game.bean;

/**
 * A game found by the gift search. Nothing in this app lists these rows; ViewBinder binds them.
 */
public class GameSearchBean {
}
