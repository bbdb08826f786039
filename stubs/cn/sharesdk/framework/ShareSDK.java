// Stand-in for ShareSDK (cn.sharesdk, a share and sign-in service, not rebuilt): the platforms whose
// accounts the app binds for sharing, each kept in the app's preferences.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The platform of that name (SinaWeibo.NAME, …); null before initSDK. */
	public static Platform getPlatform(Context context, String name) {
		return sContext == null ? null : new Platform(sContext, name);
	}
}
