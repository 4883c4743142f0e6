// Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils), written for this app: android.util.Log with the
// caller's class name as tag, each level switched by its allow flag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;
	public static boolean allowV = true;
	public static boolean allowW = true;

	private LogUtils() {
	}

	/** Simple class name of the code that called the public method that calls this. */
	private static String tag() {
		String name = new Throwable().getStackTrace()[2].getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static void d(String content) {
		if (allowD) {
			Log.d(tag(), String.valueOf(content));
		}
	}

	public static void e(String content) {
		if (allowE) {
			Log.e(tag(), String.valueOf(content));
		}
	}

	public static void e(String content, Throwable tr) {
		if (allowE) {
			Log.e(tag(), String.valueOf(content), tr);
		}
	}

	public static void i(String content) {
		if (allowI) {
			Log.i(tag(), String.valueOf(content));
		}
	}

	public static void w(String content) {
		if (allowW) {
			Log.w(tag(), String.valueOf(content));
		}
	}
}
