/*
 * Sends the SDK's GET and POST calls through one static AsyncHttpClient. The timeout is set again
 * before every call, so a change to PassportLib.timeout applies from the next request on.
 */
package com.zenlanor.platformsdk.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.http.RequestParams;

/** SDK 共用的异步 HTTP 客户端，超时取 PassportLib.timeout */
public class CyouRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.setTimeout(PassportLib.timeout);
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.setTimeout(PassportLib.timeout);
		client.post(url, params, handler);
	}
}
