/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app: signs a request from
 * its parts. The local object store sends no requests, so it never asks for a signature.
 */
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
