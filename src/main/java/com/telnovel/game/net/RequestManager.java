/*
 * Runs each Request through one cache-then-network path; all public overloads funnel into the
 * private requestData, with headers defaulting to null and minInterval to 0. That method reads the
 * cached row for the request's key and posts onCacheLoaded when the mode allows. It then applies
 * the optional per-key minimum interval, sends the request, and stores an accepted reply back
 * under the same key. The singleton holds the application context, the map of last network times
 * and the set of live response handlers, each collection guarded by its own lock.
 */
package com.telnovel.game.net;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.util.L;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.Header;

/**
 * Sends the app's requests through WebService and keeps each reply in the cache table, keyed by
 * the request's url and parameters. The mode says how the cache is used:
 * <ul>
 * <li>500: the cached copy when there is one (onCacheLoaded), else the network;</li>
 * <li>501, 504: the network only;</li>
 * <li>503, 505: the cached copy first when there is one, then the network.</li>
 * </ul>
 * A network reply goes to onSuccess and is then stored, unless the listener turned saving off in
 * its callback or its onPreCheck refused the reply (which then counts as a failure).
 */
public class RequestManager {

	/** One request: its type (kept with its cached reply), url, method and parameters. */
	public static class Request {
		public static final int GET = 1;
		public static final int POST = 2;

		/**
		 * Stored in the requestType column of the cached row, tagging the row with its kind.
		 */
		final int type;
		final String url;
		final int method;
		/**
		 * The POST body; null for GETs.
		 */
		final String params;

		public Request(int type, String url, int method, String params) {
			this.type = type;
			this.url = url;
			this.method = method;
			this.params = params;
		}

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		/** The cache key: equal requests share their cached reply. */
		String key() {
			// A POST to "comment/list" with body {"page":2} keys as its url + "#{"page":2}", so
			// each body gets its own cache row.
			return params == null ? url : url + "#" + params;
		}
	}

	/** The listener of one request; its callbacks run on the thread that sent the request. */
	public static abstract class DataLoadListener {
		/**
		 * Starts true. The check runs after onSuccess returns, so a listener that calls
		 * setShouldSaveCache(false) inside onSuccess keeps that reply out of the cache.
		 */
		private boolean shouldSaveCache = true;
		/**
		 * Set by requestData before any callback, from the cached row's time column.
		 */
		private long cacheTime;

		public abstract void onSuccess(int statusCode, String content);

		public abstract void onFailure(Throwable error, String errMsg);

		public abstract void onCacheLoaded(String content);

		/** Whether a network reply is good; a refused one counts as a failure and is not stored. */
		public boolean onPreCheck(String content) {
			// The default accepts every reply, so only an override can turn a reply into a
			// failure.
			return true;
		}

		public void setShouldSaveCache(boolean shouldSaveCache) {
			this.shouldSaveCache = shouldSaveCache;
		}

		/** The time the cached copy of this request was stored, 0 when there is none. */
		public long getCacheTime() {
			return cacheTime;
		}
	}

	private static RequestManager sInstance;

	private final Context mContext;
	/** When each request last went to the network. */
	private final HashMap<String, Long> mLastRequestTimes = new HashMap<String, Long>();
	private final HashSet<AsyncHttpResponseHandler> mInFlight = new HashSet<AsyncHttpResponseHandler>();

	private RequestManager(Context context) {
		// Only the application context is kept, so the singleton never holds a passed activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized RequestManager getInstance(Context context) {
		// A different application context replaces the instance, and with it the old interval map
		// and handler set.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new RequestManager(context);
		}
		return sInstance;
	}

	public void requestData(Request request, DataLoadListener listener, int mode) {
		requestData(request, listener, mode, null, 0);
	}

	/** The request with extra headers, such as the login cookies. */
	public void requestData(Request request, DataLoadListener listener, int mode, HashMap<String, String> headers) {
		requestData(request, listener, mode, headers, 0);
	}

	/** The request, skipping the network when it went there less than minInterval ms ago. */
	public void requestData(Request request, DataLoadListener listener, int mode, long minInterval) {
		requestData(request, listener, mode, null, minInterval);
	}

	/**
	 * An operation of the comment system or the album detail, its parameters as JSON: 103 album
	 * detail, 301 a topic with its first comments, 302 a page of comments, 303 post a comment, 304
	 * comment counts.
	 */
	public void requestData(int op, String params, DataLoadListener listener, int mode) {
		requestData(RequestBuilder.getOperationRequest(op, params), listener, mode, null, 0);
	}

	private void requestData(final Request request, final DataLoadListener listener, int mode,
			HashMap<String, String> headers, long minInterval) {
		final String key = request.key();
		final String[] cached = readCache(key);
		// Set before any callback so the listener can read getCacheTime() in onCacheLoaded or
		// onSuccess; 0 means no cached row.
		listener.cacheTime = cached == null ? 0 : Long.parseLong(cached[1]);
		// Any mode other than 500, 503 and 505 ignores the cached copy, so an unlisted mode
		// behaves as network only.
		boolean useCache = mode == 500 || mode == 503 || mode == 505;
		if (useCache && cached != null) {
			// Posted rather than called, so onCacheLoaded runs after requestData returns, on the
			// caller's looper or on the main looper when the calling thread has none.
			new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCacheLoaded(cached[0]);
				}
			});
			// Mode 500 stops only when a cached copy exists; with no cached row it goes on to the
			// network like 501.
			if (mode == 500) {
				return;
			}
		}
		synchronized (mLastRequestTimes) {
			Long last = mLastRequestTimes.get(key);
			long now = System.currentTimeMillis();
			// Example: minInterval 60000, last send at 1000, now 31000; 30000 < 60000, so nothing
			// is sent and no network callback follows. Modes 503 and 505 may still have delivered
			// the cached copy above.
			if (minInterval > 0 && last != null && now - last < minInterval) {
				L.d("RequestManager", "asked again within " + minInterval + " ms: " + request.url);
				return;
			}
			// Recorded even when minInterval is 0 and before any reply, so a later call with an
			// interval is measured from this send, whether it succeeds or not.
			mLastRequestTimes.put(key, now);
		}
		// loopj hands the reply back through a weak reference: the handler is held here till it is done
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				synchronized (mInFlight) {
					mInFlight.remove(this);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				if (!listener.onPreCheck(content)) {
					listener.onFailure(new Exception("refused reply"), content);
					return;
				}
				listener.onSuccess(statusCode, content);
				// Only non-empty content is stored, so an empty reply leaves the older cached copy
				// in place.
				if (listener.shouldSaveCache && content != null && content.length() > 0) {
					writeCache(request, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// a request refused offline fails at once, and no onFinish follows
				onFinish();
				listener.onFailure(error, content);
			}
		};
		// Added before the send, so the handler is already in the set whenever onFinish removes
		// it.
		synchronized (mInFlight) {
			mInFlight.add(handler);
		}
		// headers is null when the request came through an overload without headers.
		WebService.request(request.url, request.params, handler, request.method, headers);
	}

	/** The time the reply to request was stored, 0 when none is. */
	public long getCacheTime(Request request) {
		String[] cached = readCache(request.key());
		return cached == null ? 0 : Long.parseLong(cached[1]);
	}

	/** Forgets when the requests last went to the network, so none is held back by its interval. */
	public void clearCacheTime() {
		synchronized (mLastRequestTimes) {
			// Only the interval records are cleared; cached replies stay in the table.
			mLastRequestTimes.clear();
		}
	}

	/** The cached content and time of key, or null. */
	private String[] readCache(String key) {
		Cursor cursor = mContext.getContentResolver().query(CacheProvider.CONTENT_URI,
				new String[] { CacheProvider.Columns.content, CacheProvider.Columns.time },
				CacheProvider.Columns.url + "=?", new String[] { key }, null);
		String[] cached = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The time travels as a string so both values fit one array; callers turn it back
				// with Long.parseLong.
				cached = new String[] { cursor.getString(0), String.valueOf(cursor.getLong(1)) };
			}
			cursor.close();
		}
		return cached;
	}

	private void writeCache(Request request, String content) {
		String key = request.key();
		long now = System.currentTimeMillis();
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(CacheProvider.Columns.requestType, request.type);
		values.put(CacheProvider.Columns.url, key);
		values.put(CacheProvider.Columns.content, content);
		values.put(CacheProvider.Columns.time, now);
		// Updates first and inserts only when no row matched, so each key keeps a single row whose
		// content and time are replaced by the newest reply.
		if (cr.update(CacheProvider.CONTENT_URI, values, CacheProvider.Columns.url + "=?", new String[] { key }) == 0) {
			cr.insert(CacheProvider.CONTENT_URI, values);
		}
	}
}
