/*
 * Wraps the mini-competition endpoints. Each method POSTs a form map to a URL the caller supplies
 * through BaseDaoNet.swap, using the inherited timeout, then parses the JSON reply with
 * json2HttpContentResult. Server code 1 means success; codes 2 and 3 become failure codes 0 and 2,
 * and code 4 becomes 3 where it is handled. Transport failures become 1, and unknown codes or
 * exceptions become 0. The list methods page by offset: iDisplayStart comes from how many items
 * the QTPageBean already holds and iDisplayLength from its getPageNum, and the bean is updated
 * before the callback runs.
 */
package com.telretra.badminton.service;

import android.text.TextUtils;

import com.telretra.badminton.dao.AjaxCallBack;
import com.telretra.badminton.dao.BaseDaoNet;
import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.entity.pojo.MiniCompetition;
import com.telretra.badminton.entity.pojo.Scene;
import com.telretra.badminton.entity.pojo.TeamCombat;
import com.telretra.badminton.util.QTPageBean;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小型比赛服务方法
 * 
 */
public class MiniCompetitionService extends BaseService {

	/**
	 * 获取团体小型比赛列表第一页的内容
	 * 
	 * @param datas
	 *            列表
	 * @param scope
	 *            范围
	 */
	public void firstPageMiniTeamCompetitionList(final QTPageBean<MiniCompetition> datas, final String scope, final String url,
	        final ServiceCallBack<List<MiniCompetition>> callback) {
		// The offset is fixed at 0 and the length is the bean's getPageNum. For example,
		// getPageNum 10 asks for 10 rows starting at row 0.
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		Map<String, String> map = new HashMap<>();
		map.put("scope", scope);
		map.put("iDisplayStart", "0");
		map.put("iDisplayLength", String.valueOf(datas.getPageNum()));
		BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.d("获取团体小型比赛列表第一页的内容接口返回的json字符串为:" + t);
				try {
					HttpContentResult<List<MiniCompetition>> result = json2HttpContentResult(t,
					        new TypeReference<HttpContentResult<List<MiniCompetition>>>() {
					        });
					// Server codes are translated for the caller: 2 becomes 0, 3 becomes 2, 4
					// becomes 3, and any other code becomes 0 with a generic message.
					switch (result.getCode()) {
					case 1:
						// The bean is cleared only after a successful reply, so a failed reload
						// keeps the rows it already held.
						datas.clear();
						datas.addAll(result.getAaData());
						callback.onSuccess(result.getAaData());
						break;
					case 2:
						callback.onFailed(0, result.getMessage(), "");
						break;
					case 3:
						callback.onFailed(2, result.getMessage(), "");
						break;
					case 4:
						callback.onFailed(3, result.getMessage(), "");
						break;
					default:
						callback.onFailed(0, "返回code无效", "");
						break;
					}
				} catch (Exception e) {
					// Parse errors land here, and so do exceptions thrown while updating the bean
					// or inside the caller's onSuccess. All are reported as code 0.
					LogUtils.e(e.getMessage(), e);
					callback.onFailed(0, "解析获取团体小型比赛列表第一页的内容结果失败", "");
				}
			}

			// Start, cancel and loading events are passed to the caller unchanged; only failures
			// are given new codes.
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailed(String showMessage, String detailMessage) {
				// Network-level failures from BaseDaoNet carry code 1 and keep their detail
				// message. Failures reported by the server pass an empty detail instead.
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

	/**
	 * 获取团体小型比赛列表下一页的内容
	 * 
	 * @param datas
	 *            列表
	 * @param scope
	 *            范围
	 */
	public void nextPageMiniTeamCompetitionList(final QTPageBean<MiniCompetition> datas, final String scope, final String url,
	        final ServiceCallBack<List<MiniCompetition>> callback) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		Map<String, String> map = new HashMap<>();
		map.put("scope", scope);
		// The offset continues from the rows already held. With 20 rows and getPageNum 10, the
		// request asks for 10 rows starting at row 20.
		map.put("iDisplayStart", String.valueOf(datas.size()));
		map.put("iDisplayLength", String.valueOf(datas.getPageNum()));
		BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.d("获取团体小型比赛列表下一页的内容接口返回的json字符串为:" + t);
				try {
					HttpContentResult<List<MiniCompetition>> result = json2HttpContentResult(t,
					        new TypeReference<HttpContentResult<List<MiniCompetition>>>() {
					        });
					switch (result.getCode()) {
					case 1:
						// Unlike the first-page method, this does not clear the bean; refreshAll
						// is given only this page's rows.
						datas.refreshAll(result.getAaData());
						callback.onSuccess(result.getAaData());
						break;
					case 2:
						callback.onFailed(0, result.getMessage(), "");
						break;
					case 3:
						callback.onFailed(2, result.getMessage(), "");
						break;
					case 4:
						callback.onFailed(3, result.getMessage(), "");
						break;
					default:
						callback.onFailed(0, "返回code无效", "");
						break;
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage(), e);
					callback.onFailed(0, "解析获取团体小型比赛列表下一页的内容结果失败", "");
				}
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailed(String showMessage, String detailMessage) {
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

	/**
	 * 获取个人小型比赛列表第一页的内容
	 * 
	 * @param datas
	 *            列表
	 * @param scope
	 *            范围
	 */
	public void firstPageMiniPersonCompetitionList(QTPageBean<MiniCompetition> datas, String scope, String url,
	        final ServiceCallBack<List<MiniCompetition>> callback) {
		// Clearing before the request makes the shared next-page logic send iDisplayStart 0.
		// Because the clear happens up front, a failed request leaves the bean empty, unlike the
		// team first-page method.
		datas.clear();
		nextPageMiniPersonCompetitionList(datas, scope, url, callback);
	}

	/**
	 * 获取个人小型比赛列表下一页的内容
	 * 
	 * @param datas
	 *            列表
	 * @param scope
	 *            范围
	 */
	public void nextPageMiniPersonCompetitionList(final QTPageBean<MiniCompetition> datas, final String scope, final String url,
	        final ServiceCallBack<List<MiniCompetition>> callback) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		Map<String, String> map = new HashMap<>();
		map.put("scope", scope);
		// This is 0 when called from firstPageMiniPersonCompetitionList, and otherwise the number
		// of rows already loaded.
		map.put("iDisplayStart", String.valueOf(datas.size()));
		map.put("iDisplayLength", String.valueOf(datas.getPageNum()));
		BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.d("获取个人小型比赛列表下一页的内容接口返回的json字符串为:" + t);
				try {
					HttpContentResult<List<MiniCompetition>> result = json2HttpContentResult(t,
					        new TypeReference<HttpContentResult<List<MiniCompetition>>>() {
					        });
					switch (result.getCode()) {
					case 1:
						datas.refreshAll(result.getAaData());
						callback.onSuccess(result.getAaData());
						break;
					case 2:
						callback.onFailed(0, result.getMessage(), "");
						break;
					case 3:
						callback.onFailed(2, result.getMessage(), "");
						break;
					case 4:
						callback.onFailed(3, result.getMessage(), "");
						break;
					default:
						callback.onFailed(0, "返回code无效", "");
						break;
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage(), e);
					callback.onFailed(0, "解析获取个人小型比赛列表下一页的内容结果失败", "");
				}
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailed(String showMessage, String detailMessage) {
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

	/**
	 * 添加一个小型团队比赛
	 */
	public void addMiniTeamCompetition(String url, Map<String, String> map, final ServiceCallBack<Long> callback) {
		// The caller builds the whole form map, and it is posted exactly as given.
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.d("添加一个团队小型比赛接口返回的json字符串为:" + t);
				try {
					HttpContentResult<Long> result = json2HttpContentResult(t, new TypeReference<HttpContentResult<Long>>() {
					});
					// Only codes 1 to 3 are mapped here, so a code 4 reply falls to the default
					// branch and is reported as 0.
					switch (result.getCode()) {
					case 1:
						// Success hands over the Long in the reply's data field, not the aaData
						// list that the list methods read.
						callback.onSuccess(result.getData());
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
					callback.onFailed(0, "解析添加一个团队小型比赛结果失败", "");
				}
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailed(String showMessage, String detailMessage) {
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

	/**
	 * 添加一个个人小型比赛
	 */
	public void addMiniPersonCompetition(String url, Map<String, String> map, final ServiceCallBack<Long> callback) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.d("添加一个小型个人比赛接口返回的json字符串为:" + t);
				try {
					HttpContentResult<Long> result = json2HttpContentResult(t, new TypeReference<HttpContentResult<Long>>() {
					});
					// Same mapping as the team variant: code 4 is not handled and becomes failure
					// 0.
					switch (result.getCode()) {
					case 1:
						callback.onSuccess(result.getData());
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
					callback.onFailed(0, "解析添加一个小型个人比赛结果失败", "");
				}
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailed(String showMessage, String detailMessage) {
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

	/**
	 * 获取团队小型比赛详细信息
	 * 
	 * @param datas
	 *            列表
	 * @param miniTeamcombatId
	 *            团队小型比赛id
	 * @param addSceneType
	 *            非空时作为add_scene参数，增加一个场地
	 * @param deleteSceneId
	 *            非空时作为delete_scene参数，删除该场地
	 */
	public void getMiniCompetitionDetail(final QTPageBean<Scene> datas, String miniTeamcombatId, String addSceneType,
	        String deleteSceneId, final String url, final ServiceCallBack<TeamCombat> callback) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		Map<String, String> map = new HashMap<>();
		// The competition id is always sent. The scene parameters are added only when they are
		// non-null and non-empty, so one request can both add and delete a scene.
		map.put("info.id", miniTeamcombatId);
		if (!TextUtils.isEmpty(addSceneType)) {
			map.put("add_scene", addSceneType);
		}
		if (!TextUtils.isEmpty(deleteSceneId)) {
			map.put("delete_scene", deleteSceneId);
		}
		BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.d("获取团体小型比赛详细信息接口返回的json字符串为:" + t);
				try {
					HttpContentResult<TeamCombat> result = json2HttpContentResult(t,
					        new TypeReference<HttpContentResult<TeamCombat>>() {
					        });
					switch (result.getCode()) {
					case 1:
						TeamCombat tc = result.getData();
						// datas may be null. The scene list is replaced only when both datas and
						// the returned TeamCombat exist, but the callback still receives tc even
						// when it is null.
						if (tc != null && datas != null) {
							datas.clear();
							datas.addAll(tc.getScenes());
						}
						callback.onSuccess(tc);
						break;
					case 2:
						callback.onFailed(0, result.getMessage(), "");
						break;
					case 3:
						callback.onFailed(2, result.getMessage(), "");
						break;
					case 4:
						callback.onFailed(3, result.getMessage(), "");
						break;
					default:
						callback.onFailed(0, "返回code无效", "");
						break;
					}
				} catch (Exception e) {
					// This also covers exceptions thrown while filling datas with the returned
					// scenes.
					LogUtils.e(e.getMessage(), e);
					callback.onFailed(0, "解析获取团体小型比赛详细信息结果失败", "");
				}
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailed(String showMessage, String detailMessage) {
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
