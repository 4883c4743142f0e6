/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app: a bucket of the local
 * object store, a folder on this machine (files dir/oss/<bucket>).
 */
package com.alibaba.sdk.android.oss.storage;

import java.io.File;

public class OSSBucket {

	private final File directory;

	public OSSBucket(File directory) {
		this.directory = directory;
	}

	/** The folder that holds the bucket's objects, one file per key. */
	public File getDirectory() {
		return directory;
	}
}
