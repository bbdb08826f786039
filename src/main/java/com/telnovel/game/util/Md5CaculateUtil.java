/*
 * Streams a whole file through a MessageDigest and returns the hash as lowercase hex, two
 * characters per byte.
 */
package com.telnovel.game.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要：整个文件按给定算法（如 "MD5"）计算，结果为小写十六进制串
 */
public class Md5CaculateUtil {

	public static String getHash(String path, String algorithm) throws NoSuchAlgorithmException, IOException {
		// An unknown algorithm name throws NoSuchAlgorithmException before the file is opened.
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
		} finally {
			// The stream closes even when a read throws, and the IOException still reaches the
			// caller.
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking gives 0–255, so every byte prints as two digits: -1 as "ff", 5 as "05". An
			// MD5 result is therefore 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
