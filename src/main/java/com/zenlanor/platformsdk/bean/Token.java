/*
 * Mutable holder for a passport login reply: status, message, username, package name and three
 * token strings, each set separately.
 */
package com.zenlanor.platformsdk.bean;

import android.text.TextUtils;

/**
 * 通行证令牌（ppinf17173 / ppmdig17173 / pprdig17173），status 为 "1" 时有效，"10" 表示需要验证码
 */
public class Token {

	private String status;
	private String msg;
	private String username;
	private String packageName;
	private String ppinf17173;
	private String ppmdig17173;
	private String pprdig17173;

	public boolean isValid() {
		// All three conditions must hold: status is "1", and ppinf17173 and ppmdig17173 are both
		// non-empty. Null counts as empty, and pprdig17173 is not checked. A status of "10" is
		// never valid, whatever the tokens are.
		return "1".equals(status) && !TextUtils.isEmpty(ppinf17173) && !TextUtils.isEmpty(ppmdig17173);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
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
