/*
 * Fetches the home-page advertisement list by POSTing an empty form to the given URL. The reply's
 * aaData list is passed to the callback, and failures get new codes the same way the other
 * services do it.
 */
package com.telretra.badminton.service;

import com.telretra.badminton.dao.AjaxCallBack;
import com.telretra.badminton.dao.BaseDaoNet;
import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.entity.pojo.Advertisement;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他服务方法
 * 
 */
public class OtherService extends BaseService {
	public void getAdvertisements(String url, final ServiceCallBack<List<Advertisement>> callback) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		Map<String, String> map = new HashMap<>();
		BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.d("获取主页的广告列表接口返回的json字符串为:" + t);
				try {
					HttpContentResult<List<Advertisement>> result = json2HttpContentResult(t,
					        new TypeReference<HttpContentResult<List<Advertisement>>>() {
					        });
					// Codes 1 to 3 are mapped; any other code, including 4, is reported as failure
					// 0 with a generic message.
					switch (result.getCode()) {
					case 1:
						// The list comes from aaData and is passed on as it is, with no local
						// state updated.
						callback.onSuccess(result.getAaData());
						break;
					case 2:
						callback.onFailed(0, result.getMessage(), "");
						break;
					case 3:
						callback.onFailed(2, result.getMessage(), "");
						break;
					default:
						callback.onFailed(0, "返回code无效", "");
						break;
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage(), e);
					callback.onFailed(0, "解析获取主页的广告列表结果失败", "");
				}
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailed(String showMessage, String detailMessage) {
				// Code 1 marks a transport failure and keeps BaseDaoNet's detail message, while
				// server-side failures send an empty detail.
				callback.onFailed(1, showMessage, detailMessage);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}

			@Override
			public void onLoading(long current, long total) {
				callback.onLoading(current, total);
			}
		});
	}
}
