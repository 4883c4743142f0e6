/*
 * Stand-in for the Umeng social SDK, written for this app: the Sina Weibo SSO handler.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 0x5A01;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
