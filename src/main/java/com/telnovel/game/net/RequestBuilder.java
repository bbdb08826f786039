/*
 * Turns each screen's query into a Request made of a type number, a url (server root, path and
 * encoded query), a method and, for POSTs, a JSON body. GET builders go through the get helper,
 * which shares one name/value walking routine with url and drops pairs whose value is null, so
 * optional parameters vanish from the url. Several requests read the logged-in uid from the user
 * provider at build time. RequestManager keys its cache on the resulting url plus body, so two
 * builds with identical arguments share one cached reply.
 */
package com.telnovel.game.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.db.PPUserBeanProvider;
import com.telnovel.game.net.RequestManager.Request;

/**
 * Builds the app's requests. Every url starts with the server root (the string server_root); a GET
 * carries its parameters in the url, a POST its JSON in the body. The first number of each request
 * is its type, stored with its cached reply (21, 24 and 101 are kept when the cache is cleared).
 */
public class RequestBuilder {

	/** The server root, ending in "/". */
	public static String getServerRoot() {
		String root = MainApplication.context.getString(R.string.server_root);
		// The slash is added only when missing, so a path such as "news/list" joins cleanly: a
		// root "x/api" becomes "x/api/", and "x/api/" is kept as it is.
		return root.endsWith("/") ? root : root + "/";
	}

	/** root + path with the pairs of names and values as its query. */
	static String url(String path, Object... pairs) {
		// Uri.Builder percent-encodes each name and value, so values containing spaces or "&"
		// cannot break the query.
		Uri.Builder builder = Uri.parse(getServerRoot() + path).buildUpon();
		// Walks the varargs as name/value pairs. The i + 1 bound means a trailing name with no
		// value is ignored instead of throwing.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			// A null value drops the whole pair: url("strategy/info", "strategyId", "7", "ts",
			// null) gives root + "strategy/info?strategyId=7". Numbers go through String.valueOf,
			// so an orderts of 0 is sent as "0" and is not dropped.
			if (pairs[i + 1] != null) {
				builder.appendQueryParameter(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
			}
		}
		return builder.build().toString();
	}

	/**
	 * GETs carry no body, so params is null and RequestManager keys their cache on the url alone.
	 */
	private static Request get(int type, String path, Object... pairs) {
		return new Request(type, url(path, pairs), Request.GET, null);
	}

	/** The uid of the logged-in user, null when nobody is logged in. */
	private static String loginedUid() {
		// Matches only rows flagged islogin = 1 that also have a ppinf value, so a user row
		// without ppinf counts as not logged in.
		Cursor cursor = MainApplication.context.getContentResolver().query(PPUserBeanProvider.CONTENT_URI,
				new String[] { PPUserBeanProvider.Columns.uid }, PPUserBeanProvider.Columns.islogin
						+ "=? and " + PPUserBeanProvider.Columns.ppinf + " is not null", new String[] { "1" }, null);
		String uid = null;
		if (cursor != null) {
			// Only the first matching row is read. No sort order is passed, so when several rows
			// match, the row that comes first is up to the provider.
			if (cursor.moveToFirst()) {
				uid = cursor.getString(0);
			}
			// A null cursor and an empty one both leave uid null.
			cursor.close();
		}
		return uid;
	}

	/** The start: the strategy's menus and its game (the string strategy_address under the root). */
	public static Request getStrategyMenuRequest(String strategyId) {
		// The path is read from a string resource, unlike the literal paths in the other builders.
		return get(101, MainApplication.context.getString(R.string.strategy_address), "strategyId", strategyId);
	}

	/** The menus of the strategy that have new content. */
	public static Request getStrategyHintRequest(String strategyId) {
		return get(33, "strategy/hint", "strategyId", strategyId);
	}

	/** Hands the server the user's installed packages; json {"packages":[…]}. */
	public static Request getCollectAppPackageRequest(String json) {
		// A POST has no query: the JSON goes in the body, so the cache key is url + "#" + json and
		// each distinct package list gets its own cache row.
		return new Request(34, url("app/packages"), Request.POST, json);
	}

	/**
	 * A null ts is dropped from the query, which gives a different url, and so a different cache
	 * entry, than a request that carries a ts.
	 */
	public static Request getStrategyInfoRequest(String strategyId, String ts) {
		return get(21, "strategy/info", "strategyId", strategyId, "ts", ts);
	}

	public static Request getStrategySecondMenuRequest(String strategyId, String menuId, String ts) {
		return get(24, "strategy/menu", "strategyId", strategyId, "menuId", menuId, "ts", ts);
	}

	public static Request getStrategyNewsListRequest(String strategyId, String headerId, String size, String orderts) {
		return get(1, "strategy/news", "strategyId", strategyId, "headerId", headerId, "size", size, "orderts", orderts);
	}

	public static Request getStrategyImageGroupsRequest(String strategyId, String menuId, String size, String pts) {
		return get(2, "strategy/picgroups", "strategyId", strategyId, "menuId", menuId, "size", size, "pts", pts);
	}

	public static Request getStrategyImagesRequest(String picGroupId, String ts) {
		return get(3, "strategy/pics", "picGroupId", picGroupId, "ts", ts);
	}

	/**
	 * orderts, page and size are primitives, so they are always sent; only a null channelId can
	 * drop out.
	 */
	public static Request getNewsListRequest(String channelId, long orderts, int page, int size) {
		return get(4, "news/list", "channelId", channelId, "orderts", orderts, "page", page, "size", size);
	}

	public static Request getGameNewsListRequest(String channelId, long orderts, int page, int size) {
		return get(5, "news/game", "channelId", channelId, "orderts", orderts, "page", page, "size", size);
	}

	public static Request getDingRequest(String newsId) {
		return get(6, "news/ding", "newsId", newsId);
	}

	/** listType 1 atlases, 2 formations. */
	public static Request getOriginalListRequest(int listType, int page, int size) {
		// listType is sent exactly as given; nothing here limits it to 1 or 2.
		return get(7, "original/list", "listType", listType, "page", page, "size", size);
	}

	/** The logged-in user's own uploads; the caller sends the login cookies. */
	public static Request getMyOriginalListRequest(int listType, int page, int size) {
		return get(8, "original/my", "listType", listType, "page", page, "size", size);
	}

	public static Request getMyVideoListRequest(int page, int size, String uid, String sclass) {
		return get(9, "video/my", "page", page, "size", size, "uid", uid, "sclass", sclass);
	}

	public static Request getPlayerVideoListRequest(int page, int size, String bclass, String sclass) {
		return get(10, "video/player", "page", page, "size", size, "bclass", bclass, "sclass", sclass);
	}

	public static Request getChannelVideoListRequest(String headerId, int page, int size, long vts) {
		return get(11, "video/channel", "headerId", headerId, "page", page, "size", size, "vts", vts);
	}

	public static Request getStrategyVideoListRequest(String strategyId, String channelId, String size, String vts) {
		return get(12, "video/strategy", "strategyId", strategyId, "channelId", channelId, "size", size, "vts", vts);
	}

	public static Request getGameVideoListRequest(String gameCode, long vts, int page, int size) {
		return get(13, "video/game", "gameCode", gameCode, "vts", vts, "page", page, "size", size);
	}

	public static Request getSearchVideoRequest(String key, int page, int size) {
		return get(14, "video/search", "key", key, "page", page, "size", size);
	}

	/**
	 * Same path as getSearchVideoRequest but with type 15 and an optional gameCode, so the two
	 * searches are tagged with separate types.
	 */
	public static Request getStrategyVideoSearchRequest(String key, String page, String size, String gameCode) {
		return get(15, "video/search", "key", key, "page", page, "size", size, "gameCode", gameCode);
	}

	/** ids: "12,34". */
	public static Request getVideoShowNumRequest(String ids) {
		return get(16, "video/shownum", "ids", ids);
	}

	public static Request getVideoPushDetail(String sourceUri, long videoId, String gameCode) {
		return get(17, "video/detail", "uri", sourceUri, "id", videoId, "gameCode", gameCode);
	}

	public static Request getActivityCenterListRequest(int page, int size) {
		return get(18, "activity/list", "page", page, "size", size);
	}

	/** The list of a type's records when id is null, else the record id. */
	public static Request getMhwRequest(String id, String type, int page) {
		// One call covers two requests. A null id picks list type 19 with type and page; any other
		// id picks detail type 20 and ignores type and page.
		return id == null ? get(19, "mhw/list", "type", type, "page", page) : get(20, "mhw/detail", "id", id);
	}

	public static Request getMobileGame(String gameCode) {
		return get(22, "game/mobile", "gameCode", gameCode);
	}

	public static Request getAppVersionInfo(String versionName, String packageFlag) {
		return get(23, "app/version", "ver", versionName, "flag", packageFlag);
	}

	/** The app's switches (SystemProperty): {"result":[{"key":…,"value":…}]}. */
	public static Request getSystemPropertyRequest() {
		return get(35, "system/property");
	}

	/** The recommended apps; json {"ts":"0"}. */
	public static Request requestGetApp(String json) {
		return new Request(25, url("app/recommend"), Request.POST, json);
	}

	public static Request getMySubscribedRequest(int page, int size) {
		// loginedUid runs a provider query on the calling thread when the request is built. With
		// nobody logged in, the uid pair is dropped and the server gets no uid.
		return get(26, "show/subscribed", "uid", loginedUid(), "page", page, "size", size);
	}

	public static Request getLiveSubListRequest(int page, int size) {
		return get(27, "live/subscribed", "uid", loginedUid(), "page", page, "size", size);
	}

	public static Request getLiveHistory(int page, int size) {
		return get(28, "live/history", "uid", loginedUid(), "page", page, "size", size);
	}

	/** data: "roomId;latestTime,roomId;latestTime". */
	public static Request addLiveHistory(String data) {
		// Sent as a GET, so the whole history string travels in the query; Uri.Builder
		// percent-encodes its ";" and "," separators.
		return get(29, "live/history/add", "uid", loginedUid(), "data", data);
	}

	/** roomIds: "roomId,roomId". */
	public static Request getLiveStatus(String roomIds) {
		return get(30, "live/status", "roomIds", roomIds);
	}

	/** ids: "pId,pId". */
	public static Request deleteLiveHistory(String ids) {
		return get(31, "live/history/delete", "uid", loginedUid(), "ids", ids);
	}

	/** The ads of an ad group (the stand-in ad service). */
	public static Request getGoodYeRequest(String adGroup) {
		return get(32, "ad/group", "group", adGroup);
	}

	public static String getGoodYeUrl(String adGroup) {
		// Builds exactly the url of getGoodYeRequest. That GET has no body, so this string is also
		// its cache key.
		return url("ad/group", "group", adGroup);
	}

	/** The url with the logged-in user's uid added, as the pages that show user info (np=1, np=2) expect. */
	public static String getLoginShowUserInfo(Context context, String url) {
		// The uid comes from the user provider, not from context; without a logged-in user the url
		// is returned unchanged.
		String uid = loginedUid();
		if (uid == null) {
			return url;
		}
		// appendQueryParameter adds uid after whatever query the url already has.
		return Uri.parse(url).buildUpon().appendQueryParameter("uid", uid).build().toString();
	}

	/** The operation op (103 album detail, 301–304 comments) with its JSON, its type the op itself. */
	public static Request getOperationRequest(int op, String params) {
		String path;
		// Each known op maps to one path, and the op doubles as the request type, so cached
		// replies are tagged 103 or 301 to 304.
		switch (op) {
		case 103:
			path = "album/detail";
			break;
		case 301:
			path = "comment/topic";
			break;
		case 302:
			path = "comment/list";
			break;
		case 303:
			path = "comment/submit";
			break;
		case 304:
			path = "comment/count";
			break;
		default:
			// An unknown op fails here, before any Request exists, so nothing is sent or cached.
			throw new IllegalArgumentException("unknown operation " + op);
		}
		// The JSON params become the body, which makes the cache key url + "#" + params: two
		// comment-list calls asking for different pages get separate cache rows.
		return new Request(op, url(path), Request.POST, params);
	}
}
