/*
 * Holds the process-wide static state that screens read (device id, screen width, strategy and
 * menus, download list) and runs the start-up init load. onCreate bumps a generation counter,
 * resets the waiting callbacks, fills the device id and screen width, then calls initRequest.
 * initRequest fires the switches request beside the menu request, and the menu replies pass
 * through parse and then finish. finish hands the outcome to every callback queued under the
 * sCallbacks lock. A listener whose captured generation no longer matches sGeneration drops its
 * reply. getDBInstance copies the bundled database out of assets on first use, then opens it.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.net.RequestBuilder;
import com.zenlanor.platformsdk.PassportSetup;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.SystemProperty;
import com.zenlanor.cyframeandroid.util.GlobalConstant;
import com.zenlanor.fz.syframework.SYFrameworkApplication;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The application: the state the screens share, and the start's init request, which loads the
 * strategy (its game) and the menus the main screen builds its tabs from.
 */
public class MainApplication extends SYFrameworkApplication {

	/** The init request's result. */
	public interface RequestCallback {
		/**
		 * Called once per queued callback, for the first reply whose parse found at least one
		 * menu; that may be the cached copy, before the server answers.
		 */
		void onSuccesss();

		void onFail();
	}

	/**
	 * Set in attachBaseContext, which runs before onCreate, so static helpers such as initRequest
	 * and PushInit can use it from onCreate on.
	 */
	public static Context context;
	/** The device's id, sent with every request. */
	public static String IMEI;
	/** The game code of this app's strategy. */
	public static String gameCode;
	/** The title of the main-screen tab showing. */
	public static String currentTabName = "";
	/**
	 * Replaced only by parse, and only with a non-empty list; null until the first reply that has
	 * menus.
	 */
	public static List<StrategyMenu> strategyMenuDatas;
	/**
	 * Set only when a reply carries a strategyInfo object; a reply without one keeps the earlier
	 * value, and gameCode with it.
	 */
	public static Strategy strategyInfo;
	public static FinalBitmap fb;
	public static int screenWidth;
	/** Data one screen hands to the next as JSON. */
	public static String passData;
	/**
	 * The list locks each single call, but walking it still needs a lock on the list itself, as
	 * OfflineManagementActivity.delete takes.
	 */
	public static List<DownloadTask> downloadingList = Collections.synchronizedList(new ArrayList<DownloadTask>());

	private static MainApplication sInstance;
	/**
	 * True from the start of a load until finish; written under the sCallbacks lock.
	 */
	private static boolean sInitializing;
	/** Counts the application's starts, so a reply to an earlier start's request is dropped. */
	private static int sGeneration;
	/**
	 * The callbacks waiting on the running load; also the lock for sInitializing and sGeneration.
	 */
	private static final List<RequestCallback> sCallbacks = new ArrayList<RequestCallback>();
	private static final List<Activity> sActivities = new ArrayList<Activity>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		sInstance = this;
		context = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A new generation makes listeners still holding the old value ignore their replies
		// (sGeneration 1 becomes 2, and a reply captured at 1 fails its check). Clearing
		// sInitializing lets the initRequest below start afresh instead of waiting.
		synchronized (sCallbacks) {
			sGeneration++;
			sInitializing = false;
			sCallbacks.clear();
		}
		IMEI = deviceId();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		fb = FinalBitmap.create(this);
		PassportSetup.init(this);
		setSYFramework(new CyouSYFramework());
		// Starts the load with no one to tell; screens later call initRequest with a callback and
		// either join this load or start another.
		initRequest(null);
	}

	public static MainApplication getInstance() {
		return sInstance;
	}

	public static Context getContext() {
		return context;
	}

	/** The device id: the system's, else one made once and kept. */
	private String deviceId() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is null or empty, a random UUID with its dashes removed (36 characters
		// down to 32) is stored once under device_id and reused on later starts.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = getSharedPreferences("sp_name_default", MODE_PRIVATE);
			id = sp.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}

	public static boolean isInitializing() {
		return sInitializing;
	}

	/**
	 * Loads the strategy and its menus (the cached copy first when there is one, then the server's),
	 * then tells callback, once: onSuccesss when menus came, else onFail. While a load runs, a
	 * further call waits for it. Beside it the server's switches are asked for (requestSwitches).
	 */
	public static void initRequest(RequestCallback callback) {
		// The callback is queued before the busy check, so a caller that arrives during a running
		// load is still told when that load ends.
		synchronized (sCallbacks) {
			if (callback != null) {
				sCallbacks.add(callback);
			}
			if (sInitializing) {
				return;
			}
			sInitializing = true;
		}
		final int generation = sGeneration;
		// The switches request runs on its own; its outcome never reaches finish.
		requestSwitches(generation);
		RequestManager.getInstance(context).requestData(
				RequestBuilder.getStrategyMenuRequest(context.getString(R.string.app_id)),
				new RequestManager.DataLoadListener() {
					@Override
					public void onCacheLoaded(String content) {
						// A cached copy counts only if it parses with menus; otherwise the
						// server's reply decides.
						if (generation == sGeneration && parse(content)) {
							finish(true);
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (generation == sGeneration) {
							boolean ok = parse(content);
							// The parse result is handed to setShouldSaveCache before anyone is
							// told.
							setShouldSaveCache(ok);
							finish(ok);
						}
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						L.e("MainApplication", "init request failed: " + error);
						if (generation == sGeneration) {
							finish(false);
						}
					}
				}, 503);
	}

	/** Asks the server for the switches (SystemProperty): kept where SystemProperty.init(Context) reads them, and applied. */
	private static void requestSwitches(final int generation) {
		RequestManager.getInstance(context).requestData(RequestBuilder.getSystemPropertyRequest(),
				new RequestManager.DataLoadListener() {
					@Override
					public void onCacheLoaded(String content) {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (generation == sGeneration) {
							SharedPreferenceManager.write(context, SharedPreferenceManager.SP_NAME_SYSPROPERTY,
									SharedPreferenceManager.PREF_KEY_SYSTEM_PROPERTY, content);
							SystemProperty.init(content);
						}
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						L.e("MainApplication", "switches request failed: " + error);
					}
				}, 504);
	}

	/** Takes the strategy and menus of an init reply; false when it holds no menus. */
	private static boolean parse(String content) {
		try {
			JSONObject json = new JSONObject(content);
			List<StrategyMenu> menus = StrategyMenu.createListFromJSON(json.optJSONArray("menus"));
			// Returns before touching any static field, so a reply without menus leaves the
			// earlier strategy and menus in place.
			if (menus.isEmpty()) {
				return false;
			}
			JSONObject info = json.optJSONObject("strategyInfo");
			if (info != null) {
				strategyInfo = Strategy.createFromJSON(info);
				gameCode = strategyInfo.getGamecode();
			}
			strategyMenuDatas = menus;
			return true;
		} catch (Exception e) {
			L.e("MainApplication", "init reply unreadable: " + e);
			return false;
		}
	}

	/** Tells the waiting callbacks; a failure after the cached menus came changes nothing. */
	private static void finish(boolean ok) {
		List<RequestCallback> callbacks;
		synchronized (sCallbacks) {
			// After a cache success has cleared sInitializing, a later server success still passes
			// this check and tells any callbacks queued since then (often none).
			if (!sInitializing && !ok) {
				return;
			}
			sInitializing = false;
			// Callbacks run on a copy, outside the lock. A callback that calls initRequest again
			// therefore finds sInitializing false and starts a new load, with its own fresh list.
			callbacks = new ArrayList<RequestCallback>(sCallbacks);
			sCallbacks.clear();
		}
		for (RequestCallback callback : callbacks) {
			if (ok) {
				callback.onSuccesss();
			} else {
				callback.onFail();
			}
		}
	}

	/** Keeps an activity in the list of open ones (the sort menus' screens). */
	public static void addAct(Activity activity) {
		synchronized (sActivities) {
			sActivities.add(activity);
		}
	}

	/**
	 * Removes one occurrence; an activity added twice stays in the list once.
	 */
	public static void removeAct(Activity activity) {
		synchronized (sActivities) {
			sActivities.remove(activity);
		}
	}

	/**
	 * Created at most once, guarded by the synchronized getDBInstance.
	 */
	private FinalDb mDb;

	/**
	 * The equipment database of the data screens: the one the app ships (assets, GlobalConstant.DB_NAME),
	 * copied into the database folder the first time it is opened.
	 */
	public synchronized FinalDb getDBInstance() {
		if (mDb == null) {
			File file = getDatabasePath(GlobalConstant.DB_NAME);
			// The copy happens only when no file exists yet; an existing file is opened as is,
			// whatever the asset holds.
			if (!file.exists()) {
				// The database folder may not exist before any database has been created.
				file.getParentFile().mkdirs();
				try {
					InputStream in = getAssets().open(GlobalConstant.DB_NAME);
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					L.e("MainApplication", "copy " + GlobalConstant.DB_NAME + ": " + e);
					file.delete();
					return null;
				}
			}
			mDb = FinalDb.create(this, GlobalConstant.DB_NAME);
		}
		return mDb;
	}
}
