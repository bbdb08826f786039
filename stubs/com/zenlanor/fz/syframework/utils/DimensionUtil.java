// Stand-in for the SY framework's dimension helper (the maker's in-house library, not served): the member its callers use.
package com.zenlanor.fz.syframework.utils;

import android.content.Context;

public class DimensionUtil {

	/** dp in pixels at the screen's density, rounded. */
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
