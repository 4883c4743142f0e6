/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app. The local object store
 * makes no connections, so these values are accepted and not used.
 */
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	public void setConnectTimeout(int connectTimeout) {
	}

	public void setSocketTimeout(int socketTimeout) {
	}

	public void setMaxConnections(int maxConnections) {
	}
}
