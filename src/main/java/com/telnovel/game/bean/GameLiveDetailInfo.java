package com.telnovel.game.bean;

/**
 * A live room of a game (a row of the live lists). Nothing in this app lists these rows; ViewBinder binds them.
 */
public class GameLiveDetailInfo {
}
