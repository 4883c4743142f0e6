/*
 * Stand-in for the Umeng social SDK, written for this app: the listeners of sign-in and profile
 * requests. They are called on the main thread.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

	private SocializeListeners() {
	}

	public interface UMAuthListener {

		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {

		void onStart();

		/** status 200 with a non-null info is a success. */
		void onComplete(int status, Map<String, Object> info);
	}
}
