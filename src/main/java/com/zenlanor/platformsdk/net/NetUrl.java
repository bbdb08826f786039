/*
 * Holds URLs derived from one server root. init must run before any getter is used, because url
 * simply appends a path to HOST.
 */
package com.zenlanor.platformsdk.net;

/**
 * 通行证与支付服务的地址，全部由服务器根地址（设置 server_root，见 PassportSetup）拼出
 */
public class NetUrl {

	public static String HOST;
	/** 支付页 */
	public static String PAY_CREATE_URL;
	/** 支付防钓鱼时间戳 */
	public static String PAY_TIME_URL;

	public static void init(String serverRoot) {
		// Ensures exactly one trailing slash: a root ending in "api" gains "/", one ending in
		// "api/" is kept, so paths are joined without a leading slash.
		HOST = serverRoot.endsWith("/") ? serverRoot : serverRoot + "/";
		PAY_CREATE_URL = HOST + "pay/create";
		PAY_TIME_URL = HOST + "pay/time";
	}

	public static String url(String path) {
		return HOST + path;
	}

	public static String getToken() {
		return url("passport/token");
	}

	public static String getOtherLoginUrl() {
		return url("passport/otherlogin");
	}
}
