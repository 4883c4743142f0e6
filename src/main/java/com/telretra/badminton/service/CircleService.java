/*
 * Wraps six POST calls for badminton circle posts: adding a post, paged listing, liking, detail
 * and commenting. Each method builds a string parameter map, hands it to BaseDaoNet.swap with the
 * inherited timeout, and relays progress through an anonymous AjaxCallBack to the caller's
 * ServiceCallBack. Successful replies are parsed by json2HttpContentResult and dispatched on their
 * code, while transport failures are reported as error type 1. firstPage and nextPage also write
 * into a caller-owned QTPageBean. nextPage takes its offset from that bean's size, so it relies on
 * firstPage having filled it.
 */
package com.telretra.badminton.service;

import com.telretra.badminton.dao.AjaxCallBack;
import com.telretra.badminton.dao.BaseDaoNet;
import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.entity.pojo.Circle;
import com.telretra.badminton.util.QTPageBean;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleService extends BaseService{
	
	/**
	 * 添加羽球圈
	 * @param url
	 * @param params
	 * @param callback
	 */
	public void addCircle(String url, Map<String, String> params, final ServiceCallBack<Object> callback) {
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			// params is passed to swap exactly as the caller built it; no keys are added here.
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("添加羽球圈接口返回的json字符串为:" + json);
					try {
						// The anonymous TypeReference subclass keeps the full generic type so
						// Jackson can build data as declared; an empty json yields null here and
						// getCode then throws into the catch below.
						HttpContentResult<Object> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<Object>>() {
						});
						// Code 1 delivers data; 2 passes the server message with error type 0; 3
						// passes it with error type 2; any other code gets type 0 and a fixed
						// message.
						switch (httpContentResult.getCode()) {
							case 1:
								callback.onSuccess(httpContentResult.getData());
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
						// Parse errors, including the null result from an empty body, use error
						// type 0, the same type as server code 2, so callers cannot tell them
						// apart by type alone.
						callback.onFailed(0, "解析添加羽球圈结果失败", "");
					}
				}

				@Override
				public void onStart() {
					callback.onStart();
				}

				@Override
				public void onFailed(String title, String msg) {
					// Transport failures from BaseDaoNet are the only path that reports error type
					// 1, with title and message passed through unchanged.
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
			// Only logs: if issuing the request throws, callback gets no onStart or onFailed at
			// all.
			LogUtils.e("异常", e);
		}
	}
	
	/**
	 * 获取列表第一页
	 * @param url
	 */
	public void firstPage(final QTPageBean<Circle> datas, final int type, double map_lat, double map_lon, String url, final ServiceCallBack<List<Circle>> callback) {
		// Sends type and coordinates as strings via String.valueOf, with page size taken from
		// datas.getPageNum().
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", String.valueOf(type));
			params.put("courtInfo.map_lat", String.valueOf(map_lat));
			params.put("courtInfo.map_lon", String.valueOf(map_lon));
			// The offset is fixed at 0, so this restarts paging whatever datas currently holds.
			params.put("iDisplayStart", "0");
			params.put("iDisplayLength", String.valueOf(datas.getPageNum()));
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("获取羽球圈列表第一页接口返回的json字符串为:" + json);
					try {
						HttpContentResult<List<Circle>> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Circle>>>() {
						});
						switch (httpContentResult.getCode()) {
							case 1:
								// Clearing before refreshAll leaves datas with only this page,
								// which nextPage then uses as its offset base.
								datas.clear();
								datas.refreshAll(httpContentResult.getAaData());
								// Paged lists are read from getAaData, not getData as in the
								// single-object calls.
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
						callback.onFailed(0, "解析获取羽球圈列表第一页结果失败", "");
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
			// Only logs; callback is never told that the request could not be issued.
			LogUtils.e("异常", e);
		}
	}
	
	/**
	 * 获取列表下一页
	 * @param url
	 */
	public void nextPage(final QTPageBean<Circle> datas, final int type, double map_lat, double map_lon, String url, final ServiceCallBack<List<Circle>> callback) {
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", String.valueOf(type));
			params.put("courtInfo.map_lat", String.valueOf(map_lat));
			params.put("courtInfo.map_lon", String.valueOf(map_lon));
			// The offset is the count already loaded: with 20 items in datas and a page size of
			// 10, this asks for start 20, length 10. datas changes only on a code 1 reply, so two
			// calls made before a reply both send the same offset.
			params.put("iDisplayStart", String.valueOf(datas.size()));
			params.put("iDisplayLength", String.valueOf(datas.getPageNum()));
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("获取羽球圈列表下一页接口返回的json字符串为:" + json);
					try {
						HttpContentResult<List<Circle>> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Circle>>>() {
						});
						switch (httpContentResult.getCode()) {
							case 1:
								// Unlike firstPage, datas is not cleared before refreshAll.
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
						callback.onFailed(0, "解析获取羽球圈列表下一页结果失败", "");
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
	 * 点赞
	 * @param share_id
	 * @param status
	 * @param url
	 * @param callback
	 */
	public void favour(long share_id, int status, String url, final ServiceCallBack<Object> callback) {
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			Map<String, String> params = new HashMap<String, String>();
			// The share id and status are sent as shareLike.share_id and status; the reply's data
			// reaches callback untyped as Object.
			params.put("shareLike.share_id", String.valueOf(share_id));
			params.put("status", String.valueOf(status));
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("获取点赞接口返回的json字符串为:" + json);
					try {
						HttpContentResult<Object> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<Object>>() {
						});
						switch (httpContentResult.getCode()) {
							case 1:
								// Data is forwarded as parsed, even if the server sent none.
								callback.onSuccess(httpContentResult.getData());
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
						callback.onFailed(0, "解析点赞结果失败", "");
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
			LogUtils.e("异常", e);
		}
	}
	
	/**
	 * 获取羽球圈详情
	 * @param shareid
	 * @param url
	 * @param callback
	 */
	public void getCircleDetail(long shareid, String url, final ServiceCallBack<Circle> callback) {
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			Map<String, String> params = new HashMap<String, String>();
			// The detail request sends only shareInfo.id; the reply's data is parsed straight into
			// a Circle.
			params.put("shareInfo.id", String.valueOf(shareid));
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("获取羽球圈详情接口返回的json字符串为:" + json);
					try {
						HttpContentResult<Circle> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<Circle>>() {
						});
						switch (httpContentResult.getCode()) {
							case 1:
								callback.onSuccess(httpContentResult.getData());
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
						callback.onFailed(0, "解析获取羽球圈详情结果失败", "");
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
	 * 添加评论，reply_id为0时不作为回复发送
	 * @param share_id
	 * @param reply_id
	 * @param comment
	 */
	public void addCircleComment(long share_id, long reply_id, String comment, String url, final ServiceCallBack<Circle> callback) {
		try {
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			Map<String, String> params = new HashMap<String, String>();
			params.put("shareComment.share_id", String.valueOf(share_id));
			if(reply_id != 0) {
				params.put("shareComment.reply_id", String.valueOf(reply_id));
			}
			// comment is put as given, with no trimming or empty check.
			params.put("shareComment.comment_content", comment);
			BaseDaoNet.swap(timeout, method, url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					LogUtils.d("评论接口返回的json字符串为:" + json);
					try {
						// The reply's data is parsed as a Circle and passed to callback on code 1.
						HttpContentResult<Circle> httpContentResult = json2HttpContentResult(json, new TypeReference<HttpContentResult<Circle>>() {
						});
						switch (httpContentResult.getCode()) {
							case 1:
								callback.onSuccess(httpContentResult.getData());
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
						callback.onFailed(0, "解析评论结果失败", "");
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
