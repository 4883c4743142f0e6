/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app: hands out the one
 * service.
 */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static final OSSService SERVICE = new OSSService();

	private OSSServiceProvider() {
	}

	public static OSSService getService() {
		return SERVICE;
	}
}
