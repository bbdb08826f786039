/*
 * Formats dates either with a caller's pattern in the Chinese locale, or in the date format the
 * user chose in the device settings.
 */
package com.telnovel.game.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String dateToString(Date date, String pattern) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between calls.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** A time (ms) as a date in the user's date format. */
	public static String getFormatDate(long time, Context context) {
		return android.text.format.DateFormat.getDateFormat(context).format(new Date(time));
	}
}
