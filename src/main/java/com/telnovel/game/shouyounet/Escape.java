package com.telnovel.game.shouyounet;

/**
 * JavaScript's escape() for cookie names and values: letters, digits and @*_+-./ stay, other
 * characters below 256 become %XX, the rest %uXXXX.
 */
public class Escape {

	private static final String KEEP = "@*_+-./";

	public static String escape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(src.length() * 2);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0) {
				out.append(c);
			} else if (c < 256) {
				out.append('%').append(String.format("%02X", (int) c));
			} else {
				out.append("%u").append(String.format("%04X", (int) c));
			}
		}
		return out.toString();
	}
}
