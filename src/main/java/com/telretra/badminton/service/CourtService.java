/*
 * Loads paged court lists near a coordinate into a caller-owned QTPageBean, using the same request
 * and dispatch flow as the circle list calls but without a type parameter. firstPage sends offset
 * 0 and clears datas on success. nextPage sends datas.size() as its offset, so it depends on
 * earlier pages having been stored. Both forward start, loading and cancel unchanged and report
 * transport failures as error type 1. They map reply codes 1, 2, 3 and any other code to success,
 * type 0, type 2 and type 0.
 */
package com.telretra.badminton.service;

import com.telretra.badminton.dao.AjaxCallBack;
import com.telretra.badminton.dao.BaseDaoNet;
import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.entity.pojo.Court;
import com.telretra.badminton.util.QTPageBean;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourtService extends BaseService {
	
	/**
	 * 获取列表第一页
	 * @param url
	 */
	public void firstPage(final QTPageBean<Court> datas, double map_lat, double map_lon, String url, final ServiceCallBack<List<Court>> callback) {
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			Map<String, String> params = new HashMap<String, String>();
			// Coordinates go under courtInfo.map_lat and courtInfo.map_lon, formatted with
			// String.valueOf, so 31.2 becomes "31.2".
			params.put("courtInfo.map_lat", String.valueOf(map_lat));
			params.put("courtInfo.map_lon", String.valueOf(map_lon));
			params.put("iDisplayStart", "0");
			params.put("iDisplayLength", String.valueOf(datas.getPageNum()));
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("获取场馆列表第一页接口返回的json字符串为:" + json);
					try {
						HttpContentResult<List<Court>> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Court>>>() {
						});
						switch (httpContentResult.getCode()) {
							case 1:
								// Clearing first leaves datas holding just this page, so a later
								// nextPage offset equals its size.
								datas.clear();
								datas.refreshAll(httpContentResult.getAaData());
								callback.onSuccess(httpContentResult.getAaData());
								break;
							case 2:
								callback.onFailed(0, httpContentResult.getMessage(), "");
								break;
							case 3:
								callback.onFailed(2, httpContentResult.getMessage(), "");
								break;
							default:
								callback.onFailed(0, "返回code无效", "");
								break;
						}
					} catch (Exception e) {
						LogUtils.e(e.getMessage(), e);
						// An empty reply body gives a null result, so getCode throws and ends here
						// with error type 0.
						callback.onFailed(0, "解析获取场馆列表第一页结果失败", "");
					}
				}

				@Override
				public void onStart() {
					callback.onStart();
				}

				@Override
				public void onFailed(String title, String msg) {
					callback.onFailed(1, title, msg);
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
		} catch (Exception e) {
			// Only logs; callback gets no event if issuing the request throws.
			LogUtils.e("异常", e);
		}
	}
	
	/**
	 * 获取列表下一页
	 * @param url
	 */
	public void nextPage(final QTPageBean<Court> datas, double map_lat, double map_lon, String url, final ServiceCallBack<List<Court>> callback) {
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			Map<String, String> params = new HashMap<String, String>();
			params.put("courtInfo.map_lat", String.valueOf(map_lat));
			params.put("courtInfo.map_lon", String.valueOf(map_lon));
			// With 15 courts loaded and a page size of 15, this requests start 15, length 15.
			// Because datas changes only on success, a failed page is requested again at the same
			// offset.
			params.put("iDisplayStart", String.valueOf(datas.size()));
			params.put("iDisplayLength", String.valueOf(datas.getPageNum()));
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("获取场馆列表下一页接口返回的json字符串为:" + json);
					try {
						HttpContentResult<List<Court>> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Court>>>() {
						});
						switch (httpContentResult.getCode()) {
							case 1:
								// datas is not cleared here, unlike in firstPage.
								datas.refreshAll(httpContentResult.getAaData());
								callback.onSuccess(httpContentResult.getAaData());
								break;
							case 2:
								callback.onFailed(0, httpContentResult.getMessage(), "");
								break;
							case 3:
								callback.onFailed(2, httpContentResult.getMessage(), "");
								break;
							default:
								callback.onFailed(0, "返回code无效", "");
								break;
						}
					} catch (Exception e) {
						LogUtils.e(e.getMessage(), e);
						// Parse failures report error type 0 with a fixed message and no detail
						// text.
						callback.onFailed(0, "解析获取场馆列表下一页结果失败", "");
					}
				}

				@Override
				public void onStart() {
					callback.onStart();
				}

				@Override
				public void onFailed(String title, String msg) {
					callback.onFailed(1, title, msg);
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
		} catch (Exception e) {
			// Only logs; callback gets no event if issuing the request throws.
			LogUtils.e("异常", e);
		}
	}

	
}
