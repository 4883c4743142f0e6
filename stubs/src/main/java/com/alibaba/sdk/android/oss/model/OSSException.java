/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app: a failed upload or
 * download.
 */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	private static final long serialVersionUID = 1L;

	public OSSException(String message) {
		super(message);
	}

	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
