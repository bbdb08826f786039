/*
 * Serializes any object to JSON through one shared Gson instance, built once when the class loads.
 */
package com.telnovel.game.util;

import com.google.gson.Gson;

/**
 * Objects to JSON, by Gson.
 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
