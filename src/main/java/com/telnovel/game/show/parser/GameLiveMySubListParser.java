package com.telnovel.game.show.parser;

import com.telnovel.game.show.bean.ShowMySubBean;

import java.util.ArrayList;

/**
 * Reads the user's subscribed live rooms, the same shape as the anchors' list.
 */
public class GameLiveMySubListParser {

	public static ArrayList<ShowMySubBean> parseToData(String content) {
		return ShowMySubListParser.parseToData(content);
	}
}
