// Stand-in for afinal's utils.Utils (net.tsz.afinal, served by no registry): the folder of a disk cache.
package net.tsz.afinal.utils;

import android.content.Context;

import java.io.File;

public class Utils {

	/** The folder uniqueName inside the app's cache folder. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// This is always the internal cache folder, while afinal picks the external cache folder
		// when external storage is mounted or not removable.
		return new File(context.getCacheDir(), uniqueName);
	}
}
