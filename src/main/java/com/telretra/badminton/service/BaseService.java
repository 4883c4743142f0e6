/*
 * Parses server JSON replies with code, message and data fields into an HttpContentResult, and
 * holds the timeout that CircleService and CourtService pass to their BaseDaoNet.swap calls.
 */
package com.telretra.badminton.service;

import android.text.TextUtils;

import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.util.JsonUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;

public class BaseService {
	/**
	 * Public and mutable, so a caller can change it on one service instance before issuing
	 * requests.
	 */
	public int timeout = 60000;
	
	/**
	 * 解析json字符串（最外层包含code、message、data字段）
	 * @param json  json字符串
	 * @param valueTypeRef  泛型TypeReference子类，用来序列化data字段的数据
	 * @return 解析结果，json为空时返回null
	 */
	public <T> HttpContentResult<T> json2HttpContentResult(String json, TypeReference valueTypeRef) throws JsonProcessingException,
			IOException {
		HttpContentResult<T> result = null;
		// A null or empty string returns null; callers then throw on getCode and report a parse
		// error.
		if (TextUtils.isEmpty(json)) {
			LogUtils.e("登陆返回的json字符串为空");
		} else {
			result = (HttpContentResult<T>) JsonUtil.node2pojo(JsonUtil.json2node(json), valueTypeRef);
		}
		return result;
	}
}
