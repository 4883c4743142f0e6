/*
 * Names image files by the millisecond clock; a repeat within one millisecond, or a clock that
 * stepped back, takes the last value plus one.
 */
package com.telretra.badminton.util;

/**
 * 字符串工具
 */
public class StringUtil {

	private static long lastTime;

	/**
	 * @return 以时间戳（毫秒）命名的jpg文件名，同一进程内不重复
	 */
	public static synchronized String generalImageName() {
		long time = Math.max(System.currentTimeMillis(), lastTime + 1);
		lastTime = time;
		return "IMG_" + time + ".jpg";
	}
}
