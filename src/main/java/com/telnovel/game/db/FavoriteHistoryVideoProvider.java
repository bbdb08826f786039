package com.telnovel.game.db;

/**
 * The collected videos as the personal centre counts them: FavoriteProvider's table (its CONTENT_URI),
 * where DBUtil keeps the favourite videos.
 */
public class FavoriteHistoryVideoProvider extends FavoriteProvider {
}
