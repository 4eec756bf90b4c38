/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits.
 */
package com.belroro.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** 32 位小写 MD5 */
	public static String getMD5(String s) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff stops negative bytes from sign-extending, so -1 prints as "ff" and not as a
			// longer hex string.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
