/*
 * Formats values for display in lists: a comment timestamp becomes date-and-minute text, and a
 * count is shortened to units of 万 once it passes 9999.
 */
package com.telnovel.game.util;

import java.util.Date;

/**
 * Texts the lists show.
 */
public class StringUtils {

	/** A comment's time (ms) as "yyyy-MM-dd HH:mm". */
	public static String formatCommentTime(long time) {
		return DateUtil.dateToString(new Date(time), "yyyy-MM-dd HH:mm");
	}

	/** A count as shown: up to 9999 as it is, above in 万 with one decimal (12345 is "1.2万"). */
	public static String getFormatedPnum(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		// The integer division truncates before the float step, so 19999 gives 19 and then "1.9万",
		// never rounding up. 10000 gives "1.0万" with its trailing zero.
		return (count / 1000) / 10f + "万";
	}
}
