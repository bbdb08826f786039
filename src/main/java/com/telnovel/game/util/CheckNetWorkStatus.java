/*
 * Two connectivity checks on the active network: one for any connection, one for a finished Wi-Fi
 * connection. A null context or a missing connectivity service gives false.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetWorkStatus {

	/** True when a network is connected (or connecting). */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting counts, so a request started now may still wait for
		// the link.
		return info != null && info.isConnectedOrConnecting();
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean isWifi(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Unlike isNetworkAvailable, a Wi-Fi link that is still connecting gives false. A mobile
		// network gives false however well connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
