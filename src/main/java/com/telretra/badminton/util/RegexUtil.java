/*
 * Checks mobile numbers against one precompiled pattern; null is rejected instead of being
 * matched.
 */
package com.telretra.badminton.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {

	/** 大陆手机号：11位，以13-19开头 **/
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String s) {

		return s != null && MOBILE.matcher(s).matches();
	}
}
