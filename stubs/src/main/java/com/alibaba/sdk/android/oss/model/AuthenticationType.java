/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app.
 */
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK
}
