// Stand-in for xUtils 2 (com.lidroid.xutils.util.IOUtils), written for this app.
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {

	private IOUtils() {
	}

	/** Closes c if it is not null, ignoring any exception. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Throwable ignored) {
			}
		}
	}
}
