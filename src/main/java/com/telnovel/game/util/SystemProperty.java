/*
 * Holds app-wide feature switches as static fields, filled from a JSON string of key/value pairs.
 * Loading the class sets defaults and then applies the JSON saved under SP_NAME_SYSPROPERTY, read
 * through MainApplication.context. If that context is still null, only the defaults apply.
 * init(String) can be called later with new JSON to reset and reapply every switch in memory. It
 * does not save that JSON.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemProperty {

	/**
	 * Neither initToDefaultValue nor init touches this field, so JSON never changes it.
	 */
	public static boolean SC_AD_show_libao = false;

	public static boolean SC_QITA;// 其它
	public static boolean SC_GUANGGAO; // 广告
	public static boolean SC_APPDOWNLOAD; // 应用下载
	public static boolean SC_GAME; // 游戏
	public static boolean SC_APPREC_LAST_TIMESTAMP; // 推荐的游戏(默认false）
	public static boolean SC_PAGE_AD_DOWNLOAD;
	public static String SC_FEEDBACK_SHOW_MOBILE;
	public static boolean SC_SHOW; // 直播
	public static boolean SC_TRADING; // 交易开关
	
	public static boolean SC_TAB_1;
	public static boolean SC_TAB_2;
	public static boolean SC_TAB_3;
	public static boolean SC_TAB_4;

	static {
		// Defaults are set here as well as inside init(String), so the switches hold them even
		// when the context is null and init(Context) does nothing.
		initToDefaultValue();
		init(MainApplication.context);
	}

	private static void initToDefaultValue() {
		SC_FEEDBACK_SHOW_MOBILE = "10000000001、10000000002";
		SC_QITA = false;
		SC_GUANGGAO = false;
		SC_APPDOWNLOAD = false;
		SC_GAME = false;
		SC_APPREC_LAST_TIMESTAMP = false;
		SC_PAGE_AD_DOWNLOAD = false;
		SC_SHOW = false;
		SC_TRADING = false;
		
		SC_TAB_1 = true;
		SC_TAB_2 = true;
		SC_TAB_3 = true;
		SC_TAB_4 = true;
		L.i("SystemProperty", "default init complete. " + getPrintlnString());
	}

	public static void init(Context context) {
		L.i("AA", "init from local sp");
		if (context != null) {
			String sysProps = SharedPreferenceManager.read(context, SharedPreferenceManager.SP_NAME_SYSPROPERTY, SharedPreferenceManager.PREF_KEY_SYSTEM_PROPERTY, null);
			init(sysProps);
		}
	}

	/**
	 * 使用json重置系统开关
	 * 
	 * @param jsonStr
	 */
	public static void init(String jsonStr) {
		L.i("AA", "init from json");
		// 默认值
		initToDefaultValue();
		// Defaults were just restored, so any switch absent from the JSON falls back to its
		// default, and a null or empty string leaves only defaults.
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jo = new JSONObject(jsonStr);
				// A missing "result" array, or an entry without "key" or "value", throws
				// JSONException and ends the loop: entries already applied keep their values, the
				// rest stay at defaults.
				JSONArray ja = jo.getJSONArray("result");

				int len = ja.length();
				// Walking from the last entry to the first means a repeated key takes its earliest
				// entry's value; e.g. tab_1 "0" at index 0 and "1" at index 1 leave SC_TAB_1
				// false.
				for (int i = len - 1; i > -1; i--) {
					JSONObject joSub = ja.getJSONObject(i);
					String key = joSub.getString("key");
					String value = joSub.getString("value");
					if ("qita".equals(key)) {
						// Only the exact text "1" turns a switch on; "0", "true" or any other text
						// turns it off.
						SC_QITA = "1".equals(value);
					} else if ("guanggao".equals(key)) {
						SC_GUANGGAO = "1".equals(value);
					} else if ("AppDownload".equals(key)) {
						SC_APPDOWNLOAD = "1".equals(value);
					} else if ("game".equals(key)) {
						SC_GAME = "1".equals(value);
					} else if ("appRecLastTimeStamp".equals(key)) {
						SC_APPREC_LAST_TIMESTAMP = "1".equals(value);
					} else if ("page_AD_download".equals(key)) {
						SC_PAGE_AD_DOWNLOAD = "1".equals(value);
					} else if ("ShowMobile".equals(key) && !TextUtils.isEmpty(value)) {
						// An empty ShowMobile value fails the test above and matches no later
						// branch, so the default text is kept.
						SC_FEEDBACK_SHOW_MOBILE = value;
					} else if ("liveshow".equals(key)) {
						SC_SHOW = "1".equals(value);
					} else if ("jiaoyi".equals(key)) {
						SC_TRADING = "1".equals(value);
					} else if ("tab_1".equals(key)) {
						SC_TAB_1= "1".equals(value);
					} else if ("tab_2".equals(key)) {	
						SC_TAB_2 = "1".equals(value);
					} else if ("tab_3".equals(key)) {	
						SC_TAB_3	 = "1".equals(value);
					} else if ("tab_4".equals(key)) {	
						SC_TAB_4 = "1".equals(value);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		L.i("SystemProperty", "re-init complete. " + getPrintlnString());
	}

	public static String getPrintlnString() {
		StringBuilder sb = new StringBuilder();
		sb.append("other=");
		sb.append(SC_QITA);
		sb.append(", ad=");
		sb.append(SC_GUANGGAO);
		sb.append(", AppDownload=");
		sb.append(SC_APPDOWNLOAD);
		sb.append(", game=");
		sb.append(SC_GAME);
		sb.append(", appRecLastTimeStamp=");
		sb.append(SC_APPREC_LAST_TIMESTAMP);
		sb.append(", page_AD_download=");
		sb.append(SC_PAGE_AD_DOWNLOAD);
		sb.append(", ShowMobile=");
		sb.append(SC_FEEDBACK_SHOW_MOBILE);
		sb.append(", SC_SHOW=");
		sb.append(SC_SHOW);
		sb.append(", SC_TRADING=");
		sb.append(SC_TRADING);
		
		sb.append(",tab_1=");
		sb.append(SC_TAB_1);
		sb.append(",tab_2=");
		sb.append(SC_TAB_2);
		sb.append(",tab_3=");
		sb.append(SC_TAB_3);
		sb.append(",tab_4=");
		sb.append(SC_TAB_4);
		return sb.toString();
	}
}
