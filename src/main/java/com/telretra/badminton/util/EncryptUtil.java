/*
 * Hashes a string's UTF-8 bytes with the platform MD5 digest and writes the 16 result bytes as 32
 * lowercase hex digits.
 */
package com.telretra.badminton.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptUtil {

	/**
	 * @return 字符串（UTF-8）的md5，32位小写十六进制
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a byte such as -1 into 255, which formats as ff; %02x pads small
				// values, so 10 gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
