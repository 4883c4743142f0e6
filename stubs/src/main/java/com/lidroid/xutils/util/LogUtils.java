// Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils), written for this app: android.util.Log with the
// caller's class name as tag; debug messages are switched by allowD.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static boolean allowD = true;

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
		Log.e(tag(), String.valueOf(content));
	}

	public static void e(String content, Throwable tr) {
		Log.e(tag(), String.valueOf(content), tr);
	}

	public static void i(String content) {
		Log.i(tag(), String.valueOf(content));
	}

	public static void w(String content) {
		Log.w(tag(), String.valueOf(content));
	}
}
