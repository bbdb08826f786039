/*
 * Holds a verified user's uid and username, fixed at construction, with three token strings that
 * stay null until their setters are called.
 */
package com.zenlanor.platformsdk.bean;

/**
 * 令牌校验得到的用户，登录成功时连同三个令牌交给调用方
 */
public class UserInfo {

	private String uid;
	private String username;
	private String ppinf17173;
	private String ppmdig17173;
	private String pprdig17173;

	public UserInfo(String uid, String username) {
		this.uid = uid;
		this.username = username;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPpinf17173() {
		return ppinf17173;
	}

	public void setPpinf17173(String ppinf17173) {
		this.ppinf17173 = ppinf17173;
	}

	public String getPpmdig17173() {
		return ppmdig17173;
	}

	public void setPpmdig17173(String ppmdig17173) {
		this.ppmdig17173 = ppmdig17173;
	}

	public String getPprdig17173() {
		return pprdig17173;
	}

	public void setPprdig17173(String pprdig17173) {
		this.pprdig17173 = pprdig17173;
	}
}
