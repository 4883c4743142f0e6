/*
 * Stand-in for the Umeng social SDK, written for this app: the WeChat handler.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 0x5A03;

	public UMWXHandler(Context context, String appId, String appSecret) {
		// context, appId and appSecret go unused here; the SDK's handler registers appId with
		// WeChat.
		super(REQUEST_CODE);
	}
}
