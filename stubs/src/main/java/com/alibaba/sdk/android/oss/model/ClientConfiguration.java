/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app. The local object store
 * makes no connections, so these values are kept only.
 */
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	private int connectTimeout;
	private int socketTimeout;
	private int maxConnections;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}
}
