/*
 * Builds share links, preferring a ready page url and otherwise joining the server root, a path
 * and an id.
 */
package com.telnovel.game.util;

import android.text.TextUtils;

import com.telnovel.game.net.RequestBuilder;

/**
 * The links that are shared.
 */
public class ShareUtil {

	/** An article's link: its page url, else its page on the site under its kind's path (e.g. "/ops/news/"). */
	public static String getNewsShareAdd(String newsId, String uriPath, String url) {
		if (!TextUtils.isEmpty(url)) {
			return url;
		}
		// The leading slash is dropped before joining, so "/ops/news/" with id "12" gives the root
		// followed by "ops/news/12". uriPath must be non-null whenever url is empty.
		return RequestBuilder.getServerRoot() + uriPath.replaceFirst("^/", "") + newsId;
	}

	/** A video's link: its page url, else its page on the site under the given path. */
	public static String getVideoShareAdd(String videoId, String uriPath, String url) {
		// Same rule as for articles, with the video id in place of the article id.
		return getNewsShareAdd(videoId, uriPath, url);
	}
}
