/*
 * Reads a server reply as JSON and reports success only when its "code" reads as 0. A missing code
 * counts as -1, and null or non-JSON text counts as failure.
 */
package com.telnovel.game.show.parser;

import org.json.JSONObject;

/**
 * 操作结果：{"code":0,"msg":…}，code 为 0 即成功
 */
public class ShowOperationResultParser {

	public static boolean parseResult(String content) {
		try {
			return new JSONObject(content).optInt("code", -1) == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
