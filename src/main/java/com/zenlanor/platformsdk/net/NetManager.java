/*
 * Logs the method and URL of each request, then hands it to CyouRestClient, which performs it and
 * reports to the given handler.
 */
package com.zenlanor.platformsdk.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlanor.platformsdk.http.RequestParams;
import com.zenlanor.platformsdk.utils.CyouRestClient;
import com.zenlanor.platformsdk.utils.LOG;

public class NetManager {

	public NetManager(Context context) {
	}

	public void doGet(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		LOG.i("GET " + url);
		CyouRestClient.get(url, params, handler);
	}

	public void doPost(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		LOG.i("POST " + url);
		CyouRestClient.post(url, params, handler);
	}
}
