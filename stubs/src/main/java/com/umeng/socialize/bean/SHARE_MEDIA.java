/*
 * Stand-in for the Umeng social SDK, written for this app: the platforms the login screen offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
