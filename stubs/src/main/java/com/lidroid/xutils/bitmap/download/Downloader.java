// Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.download.Downloader), written for this app: the source of image
// bytes that BitmapUtils calls on its worker threads.
package com.lidroid.xutils.bitmap.download;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

import java.io.OutputStream;

public abstract class Downloader {

	private Context context;
	private final long defaultExpiry = 1000L * 60 * 60 * 24 * 30;
	private final int defaultConnectTimeout = 15000;
	private final int defaultReadTimeout = 15000;

	/**
	 * Writes the image at uri to out (without closing it) and returns the expiry time of the copy
	 * (ms since the epoch), or a negative number on failure or when the task is no longer wanted.
	 */
	public abstract long downloadToStream(String uri, OutputStream out, BitmapUtils.BitmapLoadTask<?> task);

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public long getDefaultExpiry() {
		return defaultExpiry;
	}

	public int getDefaultConnectTimeout() {
		return defaultConnectTimeout;
	}

	public int getDefaultReadTimeout() {
		return defaultReadTimeout;
	}
}
