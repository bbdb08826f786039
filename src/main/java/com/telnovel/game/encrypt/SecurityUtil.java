/*
 * Static helpers that turn a string into a cipher text or a digest: DES and RSA encryption return
 * Base64 text, and MD5 returns lowercase hex. Each string is UTF-8 encoded first, and every error
 * propagates as an exception.
 */
package com.telnovel.game.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The request signature's ciphers: DES with an 8-character key, MD5 as hex, and RSA with a public
 * key given in Base64; the cipher texts come back in Base64.
 */
public class SecurityUtil {

	/**
	 * DESKeySpec uses the first 8 UTF-8 bytes of the key and throws InvalidKeyException if there
	 * are fewer. PKCS5 pads to a multiple of 8, so 5 bytes of data give 8 bytes of cipher text: 12
	 * Base64 characters plus the line break that Base64.DEFAULT appends.
	 */
	public static String desEncode(String data, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
	}

	public static String encryptMD5(String data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		// & 0xff maps a negative byte into 0..255, so -1 prints as "ff"; the 16 digest bytes give
		// 32 hex characters.
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * The key is an X.509-encoded public key in Base64. With PKCS#1 padding the data can be at
	 * most the key size in bytes minus 11, which is 245 bytes for a 2048-bit key. The random
	 * padding makes each call's output differ.
	 */
	public static String rsaEncode(String data, String base64PublicKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
	}
}
