package com.telnovel.game.bean;

/**
 * A gift of the gift search's "guess you like" list. Nothing in this app lists these rows; ViewBinder binds them.
 */
public class GiftSearchBean {
}
