package com.telnovel.game.parse;

/**
 * The players' videos list: the same reply as one's own videos ({success, data: {total, video}}).
 */
public class PlayerVideoListParser extends MyVideoListParser {
}
