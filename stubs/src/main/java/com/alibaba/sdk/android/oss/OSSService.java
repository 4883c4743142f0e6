/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app: a small object store
 * kept on this machine instead of the OSS servers. Each object is the file
 * <application files dir>/oss/<bucket>/<key>. There is no host, no access control and no request
 * signing here, so the host, ACL, authentication, token generator, clock and client settings are
 * accepted and not used.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

import java.io.File;

public class OSSService {

	private Context context;

	OSSService() {
	}

	public void setApplicationContext(Context context) {
		this.context = context;
	}

	public void setGlobalDefaultHostId(String hostId) {
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
	}

	public void setAuthenticationType(AuthenticationType type) {
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
	}

	public OSSBucket getOssBucket(String bucketName) {
		if (context == null) {
			throw new IllegalStateException("setApplicationContext was not called");
		}
		return new OSSBucket(new File(new File(context.getFilesDir(), "oss"), bucketName));
	}

	public OSSData getOssData(OSSBucket bucket, String objectKey) {
		return new OSSData(bucket, objectKey);
	}
}
