/*
 * Reads screen metrics, picks one of a fixed set of image widths, builds sized picture urls and
 * checks digit-only text. A caller can pass the width from getNeighbourWidth to getAdapterPicUrl
 * as its w parameter.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;

public class ToolUtil {

	/** The image widths (dp) the image server is asked for. */
	private static final int[] WIDTHS = { 120, 160, 240, 320, 360, 480, 640, 720 };

	/**
	 * The display width in physical pixels, not dp.
	 */
	public static int getAppWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Pixels per dp; dividing getAppWidth by this gives the width in dp.
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The served image width next to dpWidth: the nearest one, or with up the smallest that is at
	 * least as wide.
	 */
	public static int getNeighbourWidth(float dpWidth, boolean up) {
		// Starts from the widest entry, 720, so a dpWidth above every entry still returns 720 with
		// up set.
		int best = WIDTHS[WIDTHS.length - 1];
		for (int w : WIDTHS) {
			// With up, 200 gives 240. Without up, 200 is 40 away from both 160 and 240, and the
			// strict < keeps the earlier, smaller 160.
			if (up ? w >= dpWidth && w < best : Math.abs(w - dpWidth) < Math.abs(best - dpWidth)) {
				best = w;
			}
		}
		return best;
	}

	/** The picture url asking for the given width (and height, when above 0). */
	public static String getAdapterPicUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// A height of 0 or less leaves h out, so (url, 320, 0) adds only w=320.
		String size = "w=" + width + (height > 0 ? "&h=" + height : "");
		// Uses & when the url already has a query and starts one with ? otherwise, so "a.jpg"
		// becomes "a.jpg?w=320".
		return url + (url.contains("?") ? "&" : "?") + size;
	}

	/** True for a non-empty text of ASCII digits only. */
	public static boolean isNumericAscii(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only '0' to '9' pass; other Unicode digits are refused.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
