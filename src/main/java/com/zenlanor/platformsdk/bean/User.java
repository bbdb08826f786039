/*
 * Parses user profile JSON into a Serializable object that keeps the icon as raw bytes and decodes
 * a Bitmap from them on request.
 */
package com.zenlanor.platformsdk.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 通行证用户资料；头像以图片字节保存，便于放进 Bundle
 */
public class User implements Serializable {

	private String uid;
	private String username;
	private String nickname;
	private String mobile;
	private boolean nicknameMutable;
	private byte[] icon;

	public static User parse(JSONObject json) {
		User user = new User();
		user.uid = json.optString("uid");
		user.username = json.optString("username");
		user.nickname = json.optString("nickname");
		user.mobile = json.optString("mobile");
		// Only the integer 1 means mutable. A missing key reads as 0, which gives false.
		user.nicknameMutable = json.optInt("nickname_mutable") == 1;
		String icon = json.optString("icon");
		if (!TextUtils.isEmpty(icon)) {
			// A malformed base64 string makes decode throw IllegalArgumentException. An empty or
			// missing icon leaves the bytes null.
			user.icon = Base64.decode(icon, Base64.DEFAULT);
		}
		return user;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isNicknameMutable() {
		return nicknameMutable;
	}

	public Bitmap getIcon() {
		// Decodes a new Bitmap on every call, and returns null when there are no bytes.
		return icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
	}
}
