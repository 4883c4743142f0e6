/*
 * Wraps each competition-related server request in one pattern: build a map of form parameters,
 * send a POST through BaseDaoNet.swap, and turn the asynchronous AjaxCallBack events into
 * ServiceCallBack events. When a response arrives, the JSON text is logged, parsed by
 * json2HttpContentResult into an HttpContentResult of the expected payload type, and its code
 * chooses between onSuccess and onFailed. Several methods first refill a list or page bean owned
 * by the caller, so that data is already updated when onSuccess runs. The onFailed type is 0 for
 * server code 2, unknown codes and parse errors; 1 for failures from the network layer; 2 for code
 * 3; and 3 for code 4. The methods keep no state of their own beyond the inherited timeout, so
 * each request stands alone.
 */
package com.telretra.badminton.service;

import com.telretra.badminton.dao.AjaxCallBack;
import com.telretra.badminton.dao.BaseDaoNet;
import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.entity.operation.CompetitionGroup;
import com.telretra.badminton.entity.pojo.CompetitionDetail;
import com.telretra.badminton.entity.pojo.CounterpartResult;
import com.telretra.badminton.entity.pojo.Group;
import com.telretra.badminton.entity.pojo.GroupAgainst;
import com.telretra.badminton.entity.pojo.Ranking;
import com.telretra.badminton.entity.pojo.Scene;
import com.telretra.badminton.entity.pojo.Team;
import com.telretra.badminton.entity.pojo.TeamCombat;
import com.telretra.badminton.util.QTPageBean;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛程相关服务接口
 */
public class CompetitionService extends BaseService {

    /**
     * 获取赛程列表数据
     *
     * @param datas    赛程列表
     * @param url      服务地址
     * @param callback 回调函数
     */
    public void firstPage(final QTPageBean<CompetitionGroup> datas, final String url, final ServiceCallBack<List<CompetitionGroup>> callback) {
        // Every request in this class uses POST. Here the map stays empty, so the list request
        // sends no form parameters at all.
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // Passes the inherited timeout field to the shared worker. datas is changed there only
        // when the server answers with code 1.
        getCompetitionData(datas, timeout, method, url, map, callback);
    }

    /**
     * 获取赛程列表数据
     *
     * @param datas    赛程列表
     * @param timeout  访问超时时间
     * @param method   访问http方法<br>
     * @param url      服务地址<br>
     * @param map      参数信息
     * @param callback 回调函数
     */
    private void getCompetitionData(final QTPageBean<CompetitionGroup> datas, int timeout, HttpRequest.HttpMethod method, String url, Map<String, String> map, final ServiceCallBack<List<CompetitionGroup>> callback) {
        // swap works asynchronously, so this method returns at once and results arrive through the
        // anonymous AjaxCallBack. datas and callback are used inside that inner class, which is
        // why the parameters are final.
        BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                // The raw JSON is logged at debug level before parsing, so a response that later
                // fails to parse can still be inspected in the log.
                LogUtils.d("获取赛程列表接口" + "返回的json字符串为:" + json);
                try {

                    // The empty-bodied anonymous TypeReference subclass keeps the full generic
                    // type HttpContentResult<List<CompetitionGroup>> at runtime, which a class
                    // literal would lose to erasure. Without it the parser would not know to build
                    // CompetitionGroup elements for the list.
                    HttpContentResult<List<CompetitionGroup>> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<CompetitionGroup>>>() {
                    });
                    // Codes 1 to 4 are handled here as in the other requests in this class; any
                    // other code is reported as type 0 with the generic invalid-code message.
                    switch (result.getCode()) {
                        // Code 1 means success. The page bean is cleared and then refilled, so a
                        // repeated request replaces the old entries instead of appending. Example:
                        // a bean holding 10 groups and a response with 4 ends with exactly those
                        // 4. The list is read with getAaData because this payload is a list.
                        case 1:
                            datas.clear();
                            List<CompetitionGroup> list = result.getAaData();
                            datas.addAll(list);
                            // The callback receives the parsed list itself, and the page bean
                            // holds the same elements. So by the time onSuccess runs, any adapter
                            // backed by datas already reflects the new data.
                            callback.onSuccess(list);
                            break;
                        // Code 2 passes the server's own message on with failure type 0 and an
                        // empty detail string.
                        case 2:
                            callback.onFailed(0, result.getMessage(), "");
                            break;
                        // Code 3 becomes failure type 2, so the caller can handle it apart from a
                        // plain error while still showing the server's message.
                        case 3:
                            callback.onFailed(2, result.getMessage(), "");
                            break;
                        // Code 4 becomes failure type 3. In each of the three code branches, the
                        // server message is passed on unchanged as the shown message.
                        case 4:
                            callback.onFailed(3, result.getMessage(), "");
                            break;
                        default:
                            callback.onFailed(0, "返回code无效", "");
                            break;
                    }
                } catch (Exception e) {
                    // The whole switch sits inside the try, so callback.onSuccess runs inside it
                    // too. An exception thrown by the caller's own success handler is therefore
                    // caught here and reported the same way as a parse failure.
                    LogUtils.e(e.getMessage(), e);
                    // A parse failure uses type 0, the same type as code 2, so the caller can tell
                    // the two apart only by the message text.
                    callback.onFailed(0, "解析赛程列表结果失败", "");
                }
            }

            @Override
            public void onStart() {
                // onStart is forwarded unchanged and comes before any success or failure callback
                // for this request.
                callback.onStart();
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                // Failures raised by the network layer itself get type 1, a type no server code
                // maps to. Both of its messages are passed through, unlike the server branches,
                // which send an empty detail.
                callback.onFailed(1, showMessage, detailMessage);
            }

            @Override
            public void onCancel() {
                // A cancelled request reaches the caller only as onCancel, with no onFailed call.
                callback.onCancel();
            }

            @Override
            public void onLoading(long current, long total) {
                // Progress values are forwarded exactly as the network layer reports them, with no
                // scaling.
                callback.onLoading(current, total);
            }
        });
    }

    /**
     * 获取赛程详细信息
     *
     * @param competitionId 赛程ID
     * @param url           访问服务器地址
     * @param callback      回调函数
     */
    public void getCompetitionDetail(String competitionId, String url, final ServiceCallBack<CompetitionDetail> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // The competition id is sent under the form key info.id, exactly as written. If the key
        // changes, the request changes too.
        map.put("info.id", competitionId);
        // Same asynchronous flow as the list request, except no caller list is filled: the parsed
        // detail object only goes to the callback.
        BaseDaoNet.swap(timeout, method, url, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取赛程详细信息接口" + "返回的json字符串为:" + json);
                try {
                    // The payload here is a single CompetitionDetail, so it is read with getData
                    // rather than getAaData.
                    HttpContentResult<CompetitionDetail> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<CompetitionDetail>>() {
                    });
                    switch (result.getCode()) {
                        // If code 1 arrives with no data field, the callback receives null, since
                        // nothing here checks the value.
                        case 1:
                            // Code 4 is handled in this request and below, as in the schedule
                            // list request.
                            callback.onSuccess(result.getData());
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
                    // A parse failure here is reported with a detail-specific message, but with
                    // the same type 0 as code 2 and unknown codes.
                    callback.onFailed(0, "解析赛程详情结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                // Network-layer failures are again type 1, just as in the list request, so callers
                // can share one failure handler.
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
     * 获取比赛全部比分结果
     *
     * @param list           分组结果集合
     * @param competitionId  比赛ID
     * @param phase          比赛阶段
     * @param groupPhasesUrl 服务接口
     * @param callback       请求回调函数
     */
    public void getCompetitionResult(final List<Group> list, String competitionId, String phase, String groupPhasesUrl, final ServiceCallBack<List<Group>> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // The competition id goes under info.schedule_id and the phase under info.phases. HashMap
        // accepts null values, so a null phase goes into the map as null.
        map.put("info.schedule_id", competitionId);
        map.put("info.phases", phase);
        // The endpoint is whatever groupPhasesUrl the caller passes, so this method builds no URL
        // of its own.
        BaseDaoNet.swap(timeout, method, groupPhasesUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取比赛全部比分结果接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<List<Group>> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Group>>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // The payload is read before the caller's list is cleared, and then
                            // copied in. Example: if list held 3 groups and the response carries
                            // 2, list holds exactly those 2 before onSuccess runs.
                            List<Group> tList = result.getAaData();
                            list.clear();
                            list.addAll(tList);
                            // The callback gets the parsed payload list, not the caller's list.
                            // Both hold the same Group objects, but adding or removing entries in
                            // one does not change the other.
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
                    // A failed parse or a failing success handler leaves the caller's list cleared
                    // or unchanged, depending on where the exception was thrown.
                    callback.onFailed(0, "解析获取比赛全部比分结果失败", "");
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
     * 获取比赛队战比分
     *
     * @param datas         比分列表
     * @param teamcombatId  队战ID
     * @param teamCombatUrl 访问服务器地址
     * @param callback      回调接口
     */
    public void getCompetitionTeamCombatResult(final QTPageBean<Scene> datas, String teamcombatId, String teamCombatUrl, final ServiceCallBack<TeamCombat> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // The team-combat id uses the same info.id key as the detail request. Only the URL tells
        // the two requests apart.
        map.put("info.id", teamcombatId);
        BaseDaoNet.swap(timeout, method, teamCombatUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取比赛队战比分结果接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<TeamCombat> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<TeamCombat>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // The payload is one TeamCombat object read with getData. Its scenes
                            // are what fills the caller's page bean.
                            TeamCombat tc = result.getData();
                            // Scenes are copied only when both the parsed TeamCombat and the page
                            // bean are non-null. So datas may be null for this request, and a null
                            // TeamCombat leaves the previous scenes in place.
                            if (tc != null && datas != null) {
                                datas.clear();
                                // Only the scene list goes into the page bean. The whole
                                // TeamCombat object goes to the callback.
                                datas.addAll(tc.getScenes());
                            }
                            // onSuccess is called even when tc is null, so the success handler
                            // must accept a null team combat.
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
                    LogUtils.e(e.getMessage(), e);
                    callback.onFailed(0, "解析获取比赛队战比分结果失败", "");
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
     * 获取指定比赛（场）实时数据
     *
     * @param timeout    访问服务待超时时间
     * @param sceneId    场次ID
     * @param rollback   撤销轮数
     * @param timelyUrl  访问接口URL
     * @param listener 回调函数
     */
    public void getTimelySceneScore(int timeout, String sceneId, int rollback, String timelyUrl, final ServiceCallBack<Scene> listener) {
        // The timeout parameter here shadows the inherited field, so swap gets the value the
        // caller passed, not the field.
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // These keys use the competitionMatch prefix instead of info, so the scene id is sent as
        // competitionMatch.id.
        map.put("competitionMatch.id", sceneId);
        // rollback goes out as its decimal string. For example, 2 is sent as "2" and -1 as "-1",
        // with no range check here.
        map.put("competitionMatch.rollback", String.valueOf(rollback));
        BaseDaoNet.swap(timeout, method, timelyUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取单项比赛（场）实时数据接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<Scene> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<Scene>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // The Scene payload is handed straight to the listener. No caller list
                            // is updated by this request.
                            listener.onSuccess(result.getData());
                            break;
                        case 2:
                            listener.onFailed(0, result.getMessage(), "");
                            break;
                        case 3:
                            listener.onFailed(2, result.getMessage(), "");
                            break;
                        case 4:
                            listener.onFailed(3, result.getMessage(), "");
                            break;
                        default:
                            listener.onFailed(0, "返回code无效", "");
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage(), e);
                    listener.onFailed(0, "解析获取单项比赛（场）实时数据失败", "");
                }
            }

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                // The listener gets type 1 for network-layer failures, the same as the callbacks
                // in the other requests.
                listener.onFailed(1, showMessage, detailMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onLoading(long current, long total) {
                listener.onLoading(current, total);
            }
        });
    }

    /**
     * 获取指定比赛（场）实时数据，使用默认超时时间
     *
     * @param sceneId    场次ID
     * @param rollback   撤销轮数
     * @param timelyUrl  访问接口URL
     * @param listener 回调函数
     */
    public void getTimelySceneScore(String sceneId, int rollback, String timelyUrl, ServiceCallBack<Scene> listener) {
        // This overload uses the inherited timeout field and passes everything else to the full
        // form unchanged.
        getTimelySceneScore(timeout, sceneId, rollback, timelyUrl, listener);
    }

    /**
     * 一个赛程的参赛队伍信息
     *
     * @param datas         队伍信息列表
     * @param competitionId 比赛ID
     * @param getTeamUrl    访问接口
     * @param callback      回调函数
     */
    public void getTeams(final QTPageBean<Team> datas, String competitionId, String getTeamUrl, final ServiceCallBack<List<Team>> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // Only the schedule id is sent, under info.schedule_id, the key most schedule-level
        // requests here use.
        map.put("info.schedule_id", competitionId);
        BaseDaoNet.swap(timeout, method, getTeamUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取一个赛程的参赛队伍信息接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<List<Team>> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Team>>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // The page bean is cleared before the null check. So a code 1 response
                            // without a team list empties the bean, and the callback then receives
                            // null.
                            datas.clear();
                            List<Team> teams = result.getAaData();
                            if (teams != null) {
                                // The null guard applies only to copying; it does not stop the
                                // callback below from getting the value as parsed.
                                datas.addAll(teams);
                            }
                            // The callback gets the parsed team list directly, which may be null
                            // when the response had no list.
                            callback.onSuccess(teams);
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
                    callback.onFailed(0, "解析获取一个赛程的参赛队伍信息失败", "");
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
     * 获取一个赛程的分组对阵信息
     *
     * @param datas          分组对阵列表
     * @param competitionId  赛程ID
     * @param phases         比赛阶段
     * @param againstUrl     访问地址
     * @param callback       回调函数
     */
    public void getAgainst(final QTPageBean<GroupAgainst> datas, String competitionId, String phases, String againstUrl, final ServiceCallBack<List<GroupAgainst>> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // Sends the same two keys as getCompetitionResult, info.schedule_id and info.phases, but
        // to the against URL with a different payload type.
        map.put("info.schedule_id", competitionId);
        map.put("info.phases", phases);
        BaseDaoNet.swap(timeout, method, againstUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取一个赛程的分组对阵信息接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<List<GroupAgainst>> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<GroupAgainst>>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // As in getTeams, the bean is cleared first, so a code 1 response with
                            // no list leaves it empty rather than keeping the old matchups.
                            datas.clear();
                            List<GroupAgainst> groups = result.getAaData();
                            if (groups != null) {
                                datas.addAll(groups);
                            }
                            // groups may be null here, and it is passed to the callback unchanged.
                            callback.onSuccess(groups);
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
                    callback.onFailed(0, "解析获取一个赛程的分组对阵信息失败", "");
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
     * 获取一个赛程的排行榜信息
     *
     * @param datas          排行榜列表
     * @param competitionId  赛程ID
     * @param getRankingUrl  访问地址
     * @param callback       回调函数
     */
    public void getRanking(final QTPageBean<Ranking> datas, String competitionId, String getRankingUrl, final ServiceCallBack<List<Ranking>> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // The ranking request sends only the schedule id and no phase.
        map.put("info.schedule_id", competitionId);
        BaseDaoNet.swap(timeout, method, getRankingUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取一个赛程的排行榜信息接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<List<Ranking>> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Ranking>>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            List<Ranking> rankings = result.getAaData();
                            // Unlike getTeams, clearing happens only inside the null check. A code
                            // 1 response without a ranking list keeps the rankings already shown,
                            // while the callback still receives null.
                            if (rankings != null){
                                datas.clear();
                                datas.addAll(rankings);
                            }
                            callback.onSuccess(rankings);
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
                    // The page bean is changed only in the code 1 branch, so every failure path
                    // leaves the old rankings untouched.
                    callback.onFailed(0, "解析获取一个赛程的排行榜信息失败", "");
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
     * 设置用户是否关注某个比赛接口
     *
     * @param competitionId        比赛ID
     * @param attentional          是否关注
     * @param setAttentionalUrl 访问地址
     * @param callback             回调
     */
    public void setAttentionalForCompetition(String competitionId, String attentional, String setAttentionalUrl, final ServiceCallBack<Object> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // The follow setting is sent as two form fields: the schedule id and the caller's
        // attentional string.
        map.put("info.schedule_id", competitionId);
        // attentional is sent exactly as passed, with no conversion or check here, so its accepted
        // values depend on the server.
        map.put("info.is_attentional", attentional);
        BaseDaoNet.swap(timeout, method, setAttentionalUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("设置用户是否关注某个比赛接口" + "返回的json字符串为:" + json);
                try {
                    // The data field is typed as plain Object, so whatever value the parser builds
                    // for it is passed to the callback unchanged.
                    HttpContentResult<Object> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<Object>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // On code 1 the callback gets that Object, which may be null if the
                            // response has no data.
                            callback.onSuccess(result.getData());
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
                    callback.onFailed(0, "设置用户是否关注某个比赛接口数据失败", "");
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
     * 获取比赛对阵表信息
     *
     * @param datas 队战列表
     * @param competitionId 比赛ID
     * @param counterpartUrl 访问地址
     * @param callback 请求回调
     */
    public void getCounterpart(final QTPageBean<TeamCombat> datas, String competitionId, String counterpartUrl, final ServiceCallBack<CounterpartResult> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // Here the schedule id goes under competitionMatch.schedule_id, not the info.schedule_id
        // key used by the other schedule-level requests.
        map.put("competitionMatch.schedule_id", competitionId);
        BaseDaoNet.swap(timeout, method, counterpartUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取一个赛程的对阵表接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<CounterpartResult> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<CounterpartResult>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // The payload is a single CounterpartResult. Its team-combat list is
                            // what fills the caller's page bean.
                            CounterpartResult cr = result.getData();
                            // Both checks are needed before copying: a missing result or a missing
                            // teamcombats list leaves datas as it was, rather than emptying it.
                            if (cr != null && cr.getTeamcombats() != null) {
                                datas.clear();
                                datas.addAll(cr.getTeamcombats());
                            }
                            // The whole CounterpartResult goes to the callback, even when it is
                            // null or its team-combat list is absent.
                            callback.onSuccess(cr);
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
                    callback.onFailed(0, "解析获取一个赛程的对阵表失败", "");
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
     * 获取一个赛程的积分
     *
     * @param list 分组集合
     * @param competitionId 比赛ID
     * @param integrationUrl 访问地址
     * @param callback 回调函数
     */
    public void getIntegration(final List<Group> list, String competitionId, String integrationUrl, final ServiceCallBack<List<Group>> callback) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        Map<String, String> map = new HashMap<>();
        // Only the schedule id is sent. Unlike getCompetitionResult, which also fills a
        // List<Group>, no phase is given.
        map.put("info.schedule_id", competitionId);
        BaseDaoNet.swap(timeout, method, integrationUrl, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取一个赛程的积分接口" + "返回的json字符串为:" + json);
                try {
                    HttpContentResult<List<Group>> result = json2HttpContentResult(json, new TypeReference<HttpContentResult<List<Group>>>() {
                    });
                    switch (result.getCode()) {
                        case 1:
                            // Same in-place refill as getCompetitionResult: read the payload,
                            // clear the caller's list, copy the groups in, then notify.
                            List<Group> tList = result.getAaData();
                            list.clear();
                            list.addAll(tList);
                            // The callback receives tList, the parsed payload, while the caller's
                            // list holds the same Group objects in a separate list.
                            callback.onSuccess(tList);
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
                    // A parse failure uses type 0 with a message specific to this request. The
                    // caller's list is changed only if the exception came after it was cleared.
                    callback.onFailed(0, "解析获取一个赛程的积分结果失败", "");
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
