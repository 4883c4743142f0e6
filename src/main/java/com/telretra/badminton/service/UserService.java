/*
 * Sends the app's user-related HTTP requests and turns each response into a single result on a
 * caller-supplied ServiceCallBack. The requests cover verification codes, registration, login,
 * logout, user list search, lineup and team-player edits, feedback, password reset and profile
 * edits. Every public method builds a string parameter map and passes it, with a URL and timeout,
 * to BaseDaoNet.swap. It also supplies an anonymous AjaxCallBack that gets the raw response text,
 * parses it with the inherited json2HttpContentResult into an HttpContentResult, and maps its code
 * to onSuccess or onFailed. No state is kept between calls; apart from the overloads that take a
 * timeout, methods read the inherited timeout field.
 */
package com.telretra.badminton.service;

import android.text.TextUtils;

import com.telretra.badminton.dao.AjaxCallBack;
import com.telretra.badminton.dao.BaseDaoNet;
import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.telretra.badminton.entity.pojo.User;
import com.telretra.badminton.util.QTPageBean;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有关用户的业务
 * 
 */
public class UserService extends BaseService {

    /**
     *
     * 获取验证码
     *
     * @param timeout
     * @param telephoneNum
     * @param url
     * @param callback
     */
    public void getAuthcodeWithRegister(int timeout, final String telephoneNum, String url, final ServiceCallBack<Object> callback) {
        // POST is fixed for this request whatever the caller wants; only login and loginNet let
        // the caller choose the HTTP method.
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> params = new HashMap<String, String>();
        // The phone number is put unconditionally, unlike the optional fields of later methods, so
        // the key is present even when the value is null or empty.
        params.put("telephone", telephoneNum);
        // The timeout parameter of this method shadows the inherited field and governs only this
        // request; the outcome reaches the caller solely through the callback object built here.
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                // The raw body is logged before parsing, so a response that fails to parse still
                // shows up in the debug log for comparison.
                LogUtils.d("注册时，获取验证码接口返回的json字符串为:" + t);
                try {
                    // The anonymous TypeReference subclass keeps the full generic type
                    // HttpContentResult<Object> at runtime despite erasure, which is how Jackson
                    // knows what to build; a plain class literal would lose the type argument.
                    HttpContentResult<Object> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<Object>>() {
                            });
                    // Response code mapping: 1 sends data to onSuccess; 2 reports failure kind 0
                    // with the server message; 3 reports kind 2; every other code, 4 included
                    // here, falls to default and reports kind 0 with a fixed text. For example,
                    // code 3 with message "m" yields onFailed(2, "m", "").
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
                    callback.onFailed(0, "解析注册时，获取验证码结果失败", "");
                }
            }

            @Override
            public void onStart() {
                // Start, cancel and progress events are passed straight through; this layer adds
                // no behaviour of its own to them.
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // A transport-level failure, where no body was parsed, is reported with kind 1,
                // keeping it apart from kinds 0, 2 and 3, which all come from a received response;
                // both strings are forwarded untouched.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                // Byte counts are forwarded exactly as BaseDaoNet reports them.
                callback.onLoading(count, current);
            }

        });

    }

    /**
     * 用户注册
     * 
     * @param url
     * @param params
     * @param callback
     */
    public void register(String url, Map<String, String> params, final ServiceCallBack<User> callback) {
        // Registration is always POSTed, using the inherited timeout because this method takes no
        // timeout argument.
        HttpMethod httpMethod = HttpMethod.POST;
        // The caller's map is handed on as is; no key is added or checked here, so the caller
        // alone decides which registration fields are sent.
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("注册接口返回的json字符串为:" + t);
                try {
                    // Parsing into HttpContentResult<User> makes result.getData() a User, which is
                    // the value the caller's onSuccess receives.
                    HttpContentResult<User> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<User>>() {
                            });
                    // The same three-way mapping as the verification-code request applies; a code
                    // 4 is not special here and comes back as kind 0 with the fixed invalid-code
                    // text.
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
                    // A body that cannot be parsed is reported as kind 0 with a fixed text, so the
                    // caller never sees the exception itself.
                    callback.onFailed(0, "解析登陆结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Network failure, kind 1, same as the other requests.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                // Progress forwarded unchanged.
                callback.onLoading(count, current);
            }

        });
    }

    // =================================================================================//
    // ======================================登陆相关的接口=============================//
    // =================================================================================//
    /**
     * @Title: loginNet
     * @Description: 用户登陆
     * 
     * @param httpMethod
     * @param url
     * @param params
     * @param callback
     */
    public void loginNet(HttpMethod httpMethod, String url, Map<String, String> params, ServiceCallBack<User> callback) {
        // Convenience overload: it keeps the caller's HTTP method and params but fills in the
        // inherited timeout, then follows login exactly.
        login(timeout, httpMethod, url, params, callback);
    }

    /**
     * @param timeout
     * @param httpMethod
     * @param url
     * @param params
     * @param callback
     */
    public void login(int timeout, HttpMethod httpMethod, String url, Map<String, String> params, final ServiceCallBack<User> callback) {
        // This is the one request whose HTTP method comes from the caller rather than being fixed
        // to POST; params and URL are forwarded unchanged.
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("登陆接口返回的json字符串为:" + t);
                try {
                    // As in registration, the data field is parsed as a User and becomes the value
                    // given to onSuccess.
                    HttpContentResult<User> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<User>>() {
                            });
                    // Codes 1, 2 and 3 are handled; anything else, including 4, is treated as an
                    // invalid code with kind 0.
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
                    // Parse errors and exceptions from the caller's handlers both end here as kind
                    // 0.
                    callback.onFailed(0, "解析登陆结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });
    }

    /**
     *
     * 退出登录注销
     *
     *
     */
    public void exit(String url, final ServiceCallBack<Object> callback) {
        HttpMethod httpMethod = HttpMethod.POST;
        // Logout sends no fields of its own: the map is empty, not null, so swap still receives a
        // usable map.
        Map<String, String> params = new HashMap<String, String>();
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("退出登录接口返回的json字符串为:" + t);
                try {
                    // Data is typed only as Object, so onSuccess gets whatever value Jackson
                    // produced for the data field, with no further typing.
                    HttpContentResult<Object> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<Object>>() {
                            });
                    // Codes 1 to 3 are mapped as in the other requests; any other code reports
                    // kind 0.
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
                    callback.onFailed(0, "解析退出登录结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });
    }

    // =================================================================================//
    // ======================================用户列表、队员列表相关的接口=============================//
    // =================================================================================//
    /**
     * @Title: getUserList
     *
     * @param datas
     *            页面列表数据
     * @param type
     *            搜索条件
     * @param value
     *            搜索内容
     * @param match_class
     * @param url
     * @param callback
     */
    public void getUserList(QTPageBean<BaseINSI> datas, String type, String value, String match_class, String url, final ServiceCallBack<List<BaseINSI>> callback) {
        // Overload without a timeout: it forwards every argument to the full version below with
        // the inherited timeout.
        getUserList(datas, timeout, type, value, match_class, url, callback);
    }

    /**
     * @Title: getUserList
     *
     * @param datas
     *            页面列表数据
     * @param timeout
     *            超时时间
     * @param type
     *            搜索条件
     * @param value
     *            搜索内容
     * @param match_class
     * @param url
     * @param callback
     */
    public void getUserList(final QTPageBean<BaseINSI> datas, int timeout, String type, String value, String match_class, String url, final ServiceCallBack<List<BaseINSI>> callback) {
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> params = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so each filter is left out of the
        // request rather than sent blank; with type "name", value "" and match_class null only the
        // type key is sent.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(match_class)) {
            params.put("match_class", match_class);
        }
        if (!TextUtils.isEmpty(value)) {
            params.put("value", value);
        }
        // The page bean is declared final so the anonymous callback can reach it when the response
        // arrives.
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("获取用户列表接口返回的json字符串为:" + t);
                try {
                    // The type argument List<BaseINSI> tells Jackson to build the list elements as
                    // BaseINSI objects rather than generic maps.
                    HttpContentResult<List<BaseINSI>> result = json2HttpContentResult(t, new TypeReference<HttpContentResult<List<BaseINSI>>>() {
                    });
                    // This request also handles code 4, reporting it as kind 3; the other codes
                    // follow the usual mapping.
                    switch (result.getCode()) {
                        case 1: {
                            // The rows are read from the aaData field, not from the data field
                            // used by the other requests.
                            List<BaseINSI> dataList = result.getAaData();
                            // The page bean is touched only when both the returned list and the
                            // bean are non-null, so a response without rows, or a call made with a
                            // null bean, leaves the page as it was.
                            if (dataList != null && datas != null) {
                                datas.refreshAll(dataList);// 更新列表
                            }
                            // The bean is refreshed before this call, so the caller's onSuccess
                            // already sees the updated page; the value passed in is
                            // result.getData(), not the aaData rows, so the rows are read from the
                            // page bean.
                            callback.onSuccess(result.getData());
                            break;
                        }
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
                    // Any parse failure or exception in the handlers becomes kind 0.
                    callback.onFailed(0, "解析获取用户列表结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });
    }

    // =================================================================================//
    // ====================================== 组建对阵队列、设置小型比赛队伍队员相关的接口 ==============================//
    // =================================================================================//
    /**
     *
     * @Title: editCompetitionTeamCombatPlayers
     * @Description: 组建对阵队伍提交
     *
     * @param resultId
     * @param strs
     * @param url
     * @param callback
     */
    public void editCompetitionTeamCombatPlayers(String resultId, String strs, String url, final ServiceCallBack<Object> callback) {
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> params = new HashMap<String, String>();
        // Both keys are put unconditionally, with dotted names such as competitionMatch.result_id
        // sent as literal parameter keys.
        params.put("competitionMatch.result_id", resultId);
        params.put("strs", strs);
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("提交对阵表接口返回的json字符串为:" + t);
                try {
                    // The data field is parsed only as Object; the caller gets it untyped.
                    HttpContentResult<Object> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<Object>>() {
                            });
                    // Like the user list, this request maps code 4 to kind 3 in addition to the
                    // usual codes 1 to 3.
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
                        case 4:
                            callback.onFailed(3, result.getMessage(), "");
                            break;
                        default:
                            callback.onFailed(0, "返回code无效", "");
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage(), e);
                    callback.onFailed(0, "解析提交对阵表结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });
    }

    /**
     *
     * @Title: editMiniCompetitionTeamPlayers
     * @Description: 设置小型比赛队伍队员
     *
     * @param match_id
     *            小型比赛id
     * @param strs
     * @param url
     * @param callback
     */
    public void editMiniCompetitionTeamPlayers(String match_id, String strs, String url, final ServiceCallBack<Object> callback) {
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> params = new HashMap<String, String>();
        // The match id is optional: an empty or null id leaves the smallSchedule.id key out
        // entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(match_id)) {
            params.put("smallSchedule.id", match_id);
        }
        // Likewise, an empty strs omits the key, so with both arguments empty an empty map is
        // posted.
        if (!TextUtils.isEmpty(strs)) {
            params.put("strs", strs);
        }
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("设置小型比赛队伍队员接口返回的json字符串为:" + t);
                try {
                    HttpContentResult<Object> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<Object>>() {
                            });
                    // The four-code mapping applies: 1 success, 2 kind 0, 3 kind 2, 4 kind 3,
                    // anything else kind 0 with the fixed text.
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
                        case 4:
                            callback.onFailed(3, result.getMessage(), "");
                            break;
                        default:
                            callback.onFailed(0, "返回code无效", "");
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage(), e);
                    callback.onFailed(0, "解析设置小型比赛队伍队员结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });
    }

    /**
     * @Title: editMiniCompetitionTeamScenePlayers
     * @Description: 设置小型比赛一场比赛的队员
     *
     * @param match_id
     * @param strs
     * @param url
     * @param callback
     */
    public void editMiniCompetitionTeamScenePlayers(String match_id, String strs, String url, final ServiceCallBack<Object> callback) {
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> params = new HashMap<String, String>();
        // Same argument name as the previous method, but the value is sent under
        // competitionMatch.id rather than smallSchedule.id, so the two methods are not
        // interchangeable.
        if (!TextUtils.isEmpty(match_id)) {
            params.put("competitionMatch.id", match_id);
        }
        // An empty strs is dropped from the request, as in the team-player method.
        if (!TextUtils.isEmpty(strs)) {
            params.put("strs", strs);
        }
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("设置小型比赛一场比赛的队员接口返回的json字符串为:" + t);
                try {
                    HttpContentResult<Object> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<Object>>() {
                            });
                    // Codes 1 to 4 map to onSuccess and failure kinds 0, 2 and 3 as above.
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
                        case 4:
                            callback.onFailed(3, result.getMessage(), "");
                            break;
                        default:
                            callback.onFailed(0, "返回code无效", "");
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage(), e);
                    callback.onFailed(0, "解析设置小型比赛一场比赛的队员结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });
    }

    /**
     * 用户提交反馈信息
     *
     * @param content
     *            反馈内容
     * @param contact_info
     *            反馈人的联系信息
     * @param url
     * @param callback
     */
    public void feedback(String content, String contact_info, String url, final ServiceCallBack<Object> callback) {
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> params = new HashMap<String, String>();
        // Both feedback fields are optional here; with empty content and contact info the request
        // is still POSTed with an empty map, and any check for missing content is left to the
        // server.
        if (!TextUtils.isEmpty(content)) {
            params.put("feedback.content", content);
        }
        if (!TextUtils.isEmpty(contact_info)) {
            params.put("feedback.contact_info", contact_info);
        }
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("意见反馈接口返回的json字符串为:" + t);
                try {
                    HttpContentResult<Object> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<Object>>() {
                            });
                    // Feedback handles code 4 as kind 3, like the list and lineup requests.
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
                        case 4:
                            callback.onFailed(3, result.getMessage(), "");
                            break;
                        default:
                            callback.onFailed(0, "返回code无效", "");
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage(), e);
                    // Parse failures and handler exceptions are reported as kind 0.
                    callback.onFailed(0, "解析意见反馈结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });
    }

    /**
     *
     * 重置密码
     *
     *
     */
    public void resetPassword(String url, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // As with registration, the caller's map is passed on untouched, so the caller chooses
        // which fields the reset request carries.
        HttpMethod httpMethod = HttpMethod.POST;
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("修改密码接口返回的json字符串为:" + t);
                try {
                    HttpContentResult<Object> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<Object>>() {
                            });
                    // Only codes 1 to 3 are recognised; a code 4 reply is reported as an invalid
                    // code with kind 0.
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
                    callback.onFailed(0, "解析修改密码结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

        });

    }

    /**
     *
     * 修改账号信息
     *
     * @param attributeName
     *            需要修改的属性的名字
     * @param value
     *            需要修改的属性的值
     * @param url
     * @param callback
     */
    public void editUserAttribute(String attributeName, String value, String url, final ServiceCallBack<User> callback) {
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> params = new HashMap<String, String>();
        // Both keys are put unconditionally; attributeName is sent as the value of the attribute
        // key, so one method serves every editable field, and a null name or value still leaves
        // its key in the map.
        params.put("attribute", attributeName);
        params.put("value", value);
        BaseDaoNet.swap(timeout, httpMethod, url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtils.d("修改个人信息接口返回的json字符串为:" + t);
                try {
                    // The response data is parsed as a User, which is what onSuccess receives
                    // after an edit.
                    HttpContentResult<User> result = json2HttpContentResult(t,
                            new TypeReference<HttpContentResult<User>>() {
                            });
                    // Codes 1 to 3 are handled; any other code, 4 included, is reported as kind 0.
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
                    callback.onFailed(0, "解析修改个人信息结果失败", "");
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailed(String msg, String strMsg) {
                // Transport failure, kind 1.
                callback.onFailed(1, msg, strMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoading(long count, long current) {
                // Progress forwarded unchanged, as in every request in this class.
                callback.onLoading(count, current);
            }

        });
    }
}
