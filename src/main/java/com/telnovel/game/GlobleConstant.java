/*
 * Builds the server addresses from one root, read from the string resource server_root when the
 * class is first used. MainApplication.context must already be set by then.
 */
package com.telnovel.game;

import android.net.Uri;

/**
 * The addresses the screens call directly, all under the server root (the string server_root).
 */
public class GlobleConstant {

	/**
	 * Must stay above every other field, because they read ROOT in their initializers and static
	 * fields are initialized in order. A root with no scheme has no host, which leaves DoMain
	 * null.
	 */
	private static final String ROOT = root();

	/** The domain the passport cookies are set for. */
	public static final String DoMain = Uri.parse(ROOT).getHost();

	/** Login check of the upload service (POST, login cookies) → {code}: 0 bound. */
	public static final String URL_PPUSERLOGIN = ROOT + "upload/userlogin";
	/** Account state (POST, login cookies) → {code}: 405 locked. */
	public static final String URL_PPUSERINFO = ROOT + "upload/userinfo";
	/** Video upload permission (GET user=uid) → {data:"{retcode}"}. */
	public static final String URL_PLAYER_AUTH = ROOT + "video/auth";
	/** Danmaku of a video (GET vid, start, duration). */
	public static final String URL_SEARCHDANMU = ROOT + "danmaku/list";
	/** Send a danmaku (POST vid, timePoint, content). */
	public static final String URL_COLLECTDANMU = ROOT + "danmaku/send";
	/** Upload a picture (POST multipart image) → {code, data: image id}. */
	public static final String URL_UPLOADPIC = ROOT + "upload/pic";
	/** Submit an atlas or formation (POST jsonString, listType). */
	public static final String URL_UPLOADATLASSTRATEGY = ROOT + "upload/atlas";
	/** Like an original article: the article id follows. */
	public static final String URL_JIONG_SEND_DING = ROOT + "original/ding?id=";
	/** An original article's page: the article id follows. */
	public static final String URL_JIONG_ORIGINAL_DETAIL = ROOT + "original/detail?id=";
	/** The shared page of an original article, "{id}" its id. */
	public static final String URL_ORIGINAL_DETAIL_SHARE = ROOT + "original/share?id={id}";
	/** The play list of one's uploaded video, "{id}" its id. */
	public static final String URL_MYUPLOADVIDEO_M3U8 = ROOT + "video/my/{id}.m3u8";
	/** Send a feedback (POST {content, contact, ids}) → {code}: 0 kept. */
	public static final String URL_FEEDBACK = ROOT + "feedback/send";

	private static String root() {
		String root = MainApplication.context.getString(R.string.server_root);
		// Adds the slash when it is missing, so a root ending in svc gives svc/feedback/send
		// rather than svcfeedback/send.
		return root.endsWith("/") ? root : root + "/";
	}
}
