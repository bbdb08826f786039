/*
 * Holds string constants for preference file names and keys, and offers static typed read, write
 * and clear helpers that take a file name and a key on every call. Each helper looks up the
 * private preference file by name itself, so the class shares no state apart from what Android
 * keeps for each file. Writes use commit, so they reach disk before returning. Two no-argument
 * helpers store and read a single "Cookie" string in the SP_NAME_DEFAULT file through the
 * application-wide context.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnovel.game.MainApplication;

public class SharedPreferenceManager {

	// SharedPrefrence文件名
	public static final String SP_NAME_SEARCH = "cyou_pref";
	public static final String SP_NAME_DEFAULT = "sp_name_default";// 保存cookie的文件名

	/**
	 * SystemProperty passes SP_NAME_SYSPROPERTY as the spName argument and
	 * PREF_KEY_SYSTEM_PROPERTY as the key. Changing any of these string values makes data already
	 * stored under the old string unreachable.
	 */
	public static final String SP_NAME_DOWNLOADED_PREF = "sp_name_download_pref";
	public static final String SP_NAME_DOWNLOADED_PKG = "sp_name_download_pkg";
	public static final String SP_NAME_HEADER_CONFIG = "sp_name_header_config";

	public static final String SP_NAME_SETTINGS = "sp_name_settings";
	public static final String SP_NAME_GUIDE_AD_CHECKSTATUS = "sp_name_guide_ad_checkstatus";
	public static final String SP_NAME_SYSPROPERTY = "com_zenlanor_system_property_switch";
	public static final String SP_NAME_NEWS_CLICK = "sp_name_news_item_click";
	public static final String SP_NAME_LIVE_CLICK = "sp_name_live_click";
	public static final String SP_NAME_ANCHOR_ID = "sp_name_anchor_id";
	public static final String SP_NAME_STRATEGY = "sp_name_strategy";
	public static final String SP_NAME_STRATEGY_ALBUMS = "sp_name_strategy_albums";
	public static final String SP_NAME_ALBUMS_CLICK = "sp_name_albums_item_click";

	public static final String SP_NAME_GIFT = "sp_name_gift";
	public static final String SP_NAME_GIFT_HINT = "sp_name_gift_hint";

	public static final String SP_NAME_LOCAL_PUSH_WARNING = "sp_name_local_push_warning";

	// key
	public static final String PREF_KEY_OPEN = "pref_app_open";
	public static final String PREF_KEY_LASTFEEDBACKCONTENT = "last_feedback_content";
	public static final String PREF_KEY_ACTIVATE_CODE_UID = "activate_code_uid";
	public static final String PREF_KEY_INSTALLED_PKG = "pref_installed_pkg";
	public static final String PREF_KEY_DOWNLOADED_PKG = "pref_download_pkg";
	public static final String PREF_KEY_DOWNLOADED_NO_WIFI_BLOCK = "pref_download_no_wifi_block";
	public static final String PREF_KEY_DOWNLOADED_NO_WIFI_WARN = "pref_download_no_wifi_warn";
	public static final String PREF_KEY_SEARCH_HISTORY = "history";

	public static final String PREF_KEY_STORAGELOCATIONTYPE = "default_storage_location_type";
	public static final String PREF_KEY_STORAGELOCATIONPATH = "default_storage_location_path";

	public static final String PREF_KEY_CONFIG_PUSH = "config_push_message";
	public static final String PREF_KEY_CONFIG_NETWARNING = "config_net_warning";
	public static final String PREF_KEY_CONFIG_AUTOPLAY = "config_autoplay";

	public static final String PREF_KEY_BINDING_UID = "pref_binding_uid";
	public static final String PREF_KEY_BINDING_CREATE_TIME = "pref_binding_create_time";
	public static final String PREF_KEY_BINDING_NICK_NAME = "pref_binding_nickname";
	public static final String PREF_KEY_BINDING_PHONE = "pref_binding_phone";
	public static final String PREF_KEY_BINDING_INPUT_PHONE = "pref_binding_input_phone";
	public static final String PREF_KEY_BINDING_SKEY = "pref_binding_skey";
	public static final String PREF_KEY_BINDING_COUNTDOWN = "pref_binding_countdown";

	public static final String PREF_KEY_ANIMTIME = "pref_key_animtime";
	public static final String PREF_KEY_LASTSPLASH = "pref_key_lastsplash";
	public static final String PREF_KEY_SAVED_TAB_INDEX = "saved_tab_index";
	public static final String PREF_KEY_FEILEI_GUIDE = "pref_key_fenlei_guide";

	public static final String PREF_KEY_TOPLINE_LIVE_CLICK = "pref_key_topline_live_click";
	public static final String PREF_KEY_NEWS_SECTIONID_CLICK = "pref_key_news_sectionid_click";

	public static final String PREF_KEY_VIDEO_SECTIONID_CLICK = "pref_key_video_sectionid_click";
	public static final String PREF_KEY_NEWS_ITEM_CLICK = "pref_key_news_item_click";

	public static final String PREF_KEY_GAEM_LIBRARY_SECTIONID_CLICK = "pref_key_game_library_sectionid_click";
	public static final String PREF_KEY_FEEDBACK_HASNEWREPLY = "pref_key_feedback_hasNewReply";
	public static final String PREF_KEY_ALBUMS_ITEM_CLICK = "pref_key_albums_item_click";
	public static final String PREF_KEY_VERSIONNAME = "pref_key_versionname";
	public static final String PREF_KEY_STRATEGY_LISTS = "pref_key_strategy_list";
	public static final String PREF_KEY_STRATEGY_ALBUMS_ITEM_CLICK = "pref_key_strategy_albums_item_click";// 攻略图集Tab
	public static final String PREF_KEY_STRATEGY_ITEM_CLICK = "pref_key_strategy_item_click";// 攻略列表

	public static final String PREF_KEY_STRATEGY_UPDATEBUBBLE_TIME = "pref_key_strategy_updatebubble_time";
	public static final String PREF_KEY_APPREC_TS = "apprec_ts";

	public static final String PREF_KEY_STRATEGY_DBVERSION = "libVersion";
	public static final String PREF_KEY_STRATEGY_HAS_SUBED = "PREF_KEY_STRATEGY_HAS_SUBED";
	public static final String PREF_KEY_STRATEGY_TAB_INDEX = "PREF_KEY_STRATEGY_TAB_INDEX";
	public static final String PREF_KEY_STRATEGY_TAB_DYOU_INDEX = "PREF_KEY_STRATEGY_TAB_DYOU_INDEX";
	public static final String PREF_KEY_STRATEGY_TAB_SYOU_INDEX = "PREF_KEY_STRATEGY_TAB_SYOU_INDEX";

	public static final String PREF_KEY_GIFT_TAB_INDEX = "pref_gift_tab_index";
	public static final String PREF_KEY_GIFT_PC_TAB_INDEX = "pref_gift_pc_tab_index";
	public static final String PREF_KEY_GIFT_MOBILE_TAB_INDEX = "pref_gift_mobile_tab_index";

	public static final String PREF_KEY_LAST_MESSAGE_ID = "feedback_last_messageid";
	public static final String PREF_KEY_LAST_content = "feedback_last_content";

	public static final String PREF_KEY_QQGUANJIA_HAS_SHOWN_TIMES = "pref_key_qqguanjia_has_shown_times";
	public static final String PREF_KEY_QQGUANJIA_LAST_SHOW_TIME = "pref_key_qqguanjia_last_show_time";
	public static final String PREF_KEY_SYSTEM_PROPERTY = "system_property";

	public static final String PREF_KEY_UPLOAD_ATLASSTRATEGY_EDIT = "pref_key_upload_atlasstrategy_edit";
	public static final String PREF_KEY_UPLOAD_FORMATIONSCREENSHOT_EDIT = "pref_key_upload_formationscreenshot_edit";
	public static final String PREF_KEY_UPLOAD_VIDEO_EDIT = "pref_key_upload_video_edit";

	public static final String PREF_KEY_GIFT_HINT_HAS_CHANGED = "pref_gift_hint_changed";
	public static final String PREF_KEY_GIFT_HINT_RECORD_TIME = "pref_gift_hint_record_time";
	public static final String PREF_KEY_GIFT_HINT_GIFTLIST = "pref_gift_hint_giftlist";
	public static final String PREF_KEY_GIFT_HINT_GIFTLIST_TOPLINE = "pref_gift_hint_giftlist_topline";

	// 推送提醒
	public static final String PREF_KEY_APP_START = "pref_key_app_start";
	public static final String PREF_KEY_PUSH_WARNING_GIFT = "pref_key_push_warning_gift";
	public static final String PREF_KEY_PUSH_WARNING_GOOD_FEEDBACK = "pref_key_push_warning_goodFeedback";
	public static final String PREF_KEY_PUSH_WARNING_ACT_CENTER = "pref_key_push_warning_actCenter";
	public static final String PREF_KEY_PUSH_WARNING_NOT_LOGIN = "pref_key_push_warning_notLogin";

	// 保存主播ID的
	public static final String PREF_KEY_ANCHOR_ID = "anchor_ids";

	public static final String SP_COM_CYOU_ACTIVATE_CODE_UID = "com_zenlanor_activate_code_uid";
	public static final String SP_COM_CYOU_AUTO_PLAY_SWITCH = "com_zenlanor_auto_play_Switch";
	public static final String SP_COM_CYOU_BINDING = "com_zenlanor_binding";

	/**
	 * 存
	 */
	public static void write(Context context, String spName, String key, String value) {
		// Every call performs its own synchronous commit, so writing several values this way costs
		// one disk write each; getSharedPreferences below gives access to a single editor for
		// batches.
		SharedPreferences.Editor spEditor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		spEditor.putString(key, value);
		spEditor.commit();
	}

	/**
	 * The overload is chosen by the static type of value: a literal 5 picks this int version and
	 * 5L the long version, and the two store different types.
	 */
	public static void write(Context context, String spName, String key, int value) {
		SharedPreferences.Editor spEditor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		spEditor.putInt(key, value);
		spEditor.commit();
	}

	public static void write(Context context, String spName, String key, long value) {
		SharedPreferences.Editor spEditor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		spEditor.putLong(key, value);
		spEditor.commit();
	}

	public static void write(Context context, String spName, String key, boolean value) {
		SharedPreferences.Editor spEditor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		spEditor.putBoolean(key, value);
		spEditor.commit();
	}

	/**
	 * 取
	 */
	public static boolean read(Context context, String spName, String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * A missing key returns defaultValue. A key written through the long overload makes
	 * SharedPreferences throw ClassCastException here even if the number fits in an int; passing a
	 * long default such as 0L selects the long overload instead.
	 */
	public static int read(Context context, String spName, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	/**
	 * Passing null as defaultValue selects this overload, since null fits only the String
	 * parameter; a missing key then yields null. SystemProperty reads its JSON this way.
	 */
	public static String read(Context context, String spName, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public static long read(Context context, String spName, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	/**
	 * Removes every key in the named file in one commit; other files are untouched.
	 */
	public static void clear(Context context, String spName) {
		SharedPreferences.Editor spEditor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		spEditor.clear();
		spEditor.commit();

	}

	/**
	 * Removing a key that is absent leaves the file unchanged.
	 */
	public static void clear(Context context, String spName, String key) {
		SharedPreferences.Editor spEditor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		spEditor.remove(key);
		spEditor.commit();
	}

	/**
	 * Returns the live preferences object, for callers needing several edits in one commit or a
	 * change listener; Android returns the same instance for the same name within a process.
	 */
	public static SharedPreferences getSharedPreferences(Context context, String spName) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取cookie
	 * 
	 * @return
	 */
	public static String read() {
		// Reads through MainApplication.context, so it needs that static field to be set already;
		// with nothing saved it returns an empty string rather than null.
		return SharedPreferenceManager.read(MainApplication.context, SP_NAME_DEFAULT, "Cookie", "");
	}

	/**
	 * 存cookie
	 */
	public static void write(String cookies) {
		// Overwrites the whole stored cookie string; a null argument makes putString remove the
		// entry, after which read() returns "".
		SharedPreferenceManager.write(MainApplication.context, SP_NAME_DEFAULT, "Cookie", cookies);
	}
}
