/*
 * Stand-in for the Umeng social SDK, written for this app: a platform's SSO handler. It is
 * registered in the shared config under its request code; with no platform SDK here, a result
 * handed back to it changes nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// No sign-in was started, so there is nothing to finish.
	}
}
