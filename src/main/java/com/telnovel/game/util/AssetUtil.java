/*
 * Loads a bundled asset whole into a string and logs any read error. It returns null in that case,
 * so callers must handle null.
 */
package com.telnovel.game.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the data files bundled in the app's assets.
 */
public class AssetUtil {

	/** The asset's text (UTF-8), null when it can't be read. */
	public static String readJsonFromAsset(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4 KB chunks until read returns -1 at the end of the asset.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded only once all are read, so a multi-byte character split across
			// two chunks still decodes whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			L.e("AssetUtil", "can't read " + fileName + ": " + e);
			return null;
		}
	}
}
