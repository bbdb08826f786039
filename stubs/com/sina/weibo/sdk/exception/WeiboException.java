// Stand-in for the Sina Weibo Android SDK (a sign-in service; no registry serves it). Called members only.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
