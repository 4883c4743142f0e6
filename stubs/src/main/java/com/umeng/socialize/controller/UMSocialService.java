/*
 * Stand-in for the Umeng social SDK, written for this app. No third-party sign-in service exists
 * here, so a sign-in reports that the platform is not available (onStart, then onError) and a
 * profile request answers without data. Every answer is posted on the main looper.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

	/** Status of a profile request that could not be made (not 200). */
	private static final int STATUS_UNAVAILABLE = -1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String descriptor;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(new SocializeException(platform
						+ " sign-in is not available (" + descriptor + ")"), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_UNAVAILABLE, null);
			}
		});
	}
}
