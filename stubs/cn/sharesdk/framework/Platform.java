// Stand-in for ShareSDK's Platform (a share and sign-in service, not rebuilt): a platform account is
// bound once authorized and stays bound, in the app's preferences, until it is removed.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class Platform {

	private final SharedPreferences store;
	private final String name;

	Platform(Context context, String name) {
		this.store = context.getSharedPreferences("sharesdk_accounts", Context.MODE_PRIVATE);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Whether an account of this platform is bound. */
	public boolean isValid() {
		return store.contains(name);
	}

	/** Binds the account the user agrees to share with (here at once, no platform page to show). */
	public void authorize() {
		store.edit().putLong(name, System.currentTimeMillis()).commit();
	}

	public void removeAccount() {
		store.edit().remove(name).commit();
	}
}
