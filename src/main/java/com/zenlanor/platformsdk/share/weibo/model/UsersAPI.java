/*
 * Fetches a Weibo user through the server's weibo/2/users/show.json route and hands the raw body
 * to the Weibo RequestListener. It sends the app key as source together with the uid and the
 * stored token.
 */
package com.zenlanor.platformsdk.share.weibo.model;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zenlanor.platformsdk.http.RequestParams;
import com.zenlanor.platformsdk.net.NetParam;
import com.zenlanor.platformsdk.net.NetUrl;
import com.zenlanor.platformsdk.utils.CyouRestClient;

import org.apache.http.Header;

/**
 * 微博用户接口 users/show
 */
public class UsersAPI {

	private final String appKey;
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/**
	 * listener must be non-null; on success it receives the body text unparsed, which can be given
	 * to User.parse.
	 */
	public void show(long uid, final RequestListener listener) {
		RequestParams params = new RequestParams(NetParam.map("source", appKey, "uid", String.valueOf(uid),
				"access_token", accessToken.getToken()));
		CyouRestClient.get(NetUrl.url("weibo/2/users/show.json"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// A null body is passed on as an empty string.
				listener.onComplete(body == null ? "" : new String(body));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// The server's body text becomes the exception message; when there is no body, the
				// error's string form is used.
				listener.onWeiboException(new WeiboException(body == null ? String.valueOf(error) : new String(body)));
			}
		});
	}
}
