/*
 * Checks whether text is made only of ASCII digits.
 */
package com.telnovel.game.util;

/**
 * Number checks.
 */
public class MathTool {

	/** Whether the text is a whole number of ASCII digits (so Integer/Long.parseLong reads it). */
	public static boolean isNumeric(String str) {
		// Null and empty give false, and signs, spaces or decimal points fail. Leading zeros pass,
		// and so do digit runs too long for int or long, such as "99999999999999999999".
		return str != null && str.matches("[0-9]+");
	}
}
