/*
 * Stand-in for the Umeng update SDK, written for this app. There is no update server here, so a
 * check always finds no update: the listener, if one is set, gets status 1 (none) on the main
 * looper, and no dialog is shown.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status passed to the listener when no update exists. */
	private static final int STATUS_NO_UPDATE = 1;

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	/** Accepted only: it would let a found update show its dialog, and none is ever found here. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/** Replaces the listener of earlier calls. */
	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * context is ignored and only the listener is told. The Umeng SDK's update queries its server
	 * and may show a dialog.
	 */
	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	private static void check() {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
