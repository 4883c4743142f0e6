/*
 * Stand-in for the Umeng social SDK, written for this app: the QQ SSO handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 0x5A02;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		// activity, appId and appKey go unused here; the SDK's handler uses them for QQ sign-in.
		super(REQUEST_CODE);
	}
}
