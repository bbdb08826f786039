/*
 * Parses a users/show JSON body: id is required, and the other fields default to empty strings.
 */
package com.zenlanor.platformsdk.share.weibo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户（users/show 的结果）
 */
public class User {

	public String id;
	public String name;
	public String gender;
	public String avatar_large;

	/** 解析失败时为 null */
	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			// A missing id throws JSONException, so parse returns null rather than a user without
			// an id.
			user.id = object.getString("id");
			user.name = object.optString("name");
			user.gender = object.optString("gender");
			user.avatar_large = object.optString("avatar_large");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
