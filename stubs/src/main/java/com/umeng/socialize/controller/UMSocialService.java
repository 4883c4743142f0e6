/*
 * Stand-in for the Umeng social SDK, written for this app. No third-party sign-in service exists
 * here, so a sign-in succeeds at once (onStart, then onComplete) with a "uid" for that platform on
 * this device: made once and kept in the stand-in's own SharedPreferences, one per platform, so
 * that signing in again reaches the same account. A profile request answers without data. Every
 * answer is posted on the main looper.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {

	/** Status of a profile request that could not be made (not 200). */
	private static final int STATUS_UNAVAILABLE = -1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The stand-in's own store of this device's uid on each platform. */
	private static final String UID_PREFERENCES = "umeng_signin_stand_in";

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		SharedPreferences prefs = context.getSharedPreferences(UID_PREFERENCES, Context.MODE_PRIVATE);
		String uid = prefs.getString(platform.name(), null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString(platform.name(), uid).commit();
		}
		final Bundle value = new Bundle();
		value.putString("uid", uid);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				// This always gives status -1 and null info. The Umeng SDK reports 200 with the
				// user's profile map when the request succeeds.
				listener.onComplete(STATUS_UNAVAILABLE, null);
			}
		});
	}
}
