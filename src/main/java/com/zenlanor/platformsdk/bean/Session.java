/*
 * Immutable holder of the session id given at construction.
 */
package com.zenlanor.platformsdk.bean;

/**
 * 通行证会话，登录、验证码、注册等请求带上它的 sid
 */
public class Session {

	private String sid;

	public Session(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}
}
