/*
 * Wraps two scorer POST requests around BaseDaoNet.swap: fetching the scenes a referee may
 * officiate, and submitting a game score. Each anonymous AjaxCallBack logs the JSON, parses it
 * into HttpContentResult and maps its code to the caller's ServiceCallBack: 1 succeeds, 2 is a
 * normal failure with the server message, 3 is a session timeout, and anything else is a normal
 * failure. Transport failures become ERROR_TYPE_NET, and start, cancel and progress events pass
 * straight through.
 */
package com.telretra.badminton.service;

import com.telretra.badminton.dao.AjaxCallBack;
import com.telretra.badminton.dao.BaseDaoNet;
import com.telretra.badminton.entity.HttpContentResult;
import com.telretra.badminton.entity.pojo.RefereeOneScene;
import com.telretra.badminton.util.QTPageBean;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记分员相关业务逻辑处理
 *
 */
public class RefereeService extends BaseService {
	/**
	 * 获取裁判可执裁列表
	 * @param datas 列表数据
	 * @param scheduleId 赛事id
	 * @param url 接口地址
	 * @param callback 回调函数，成功是回调的数据是List<RefereeOneScene>，失败时回调的数据类型为空且showMessage为失败说明
	 */
	public void getScenesByReferee(QTPageBean<RefereeOneScene> datas,String scheduleId,String url,final ServiceCallBack<List<RefereeOneScene>> callback){
		HttpRequest.HttpMethod m = HttpRequest.HttpMethod.POST;
		Map<String, String> parameters = new HashMap<String, String>();
		// The schedule id is the only parameter, and the timeout is the inherited timeout field,
		// not a caller value.
		parameters.put("competitionMatch.schedule_id", scheduleId);
		BaseDaoNet.swap(timeout, m, url, parameters, new AjaxCallBack<String>() {
			 @Override
			public void onSuccess(final String json) {
				 LogUtils.d("获取裁判可执裁的场列表接口返回的json字符串为:"+json);
				 try {
					// The anonymous TypeReference keeps the generic type, so aaData elements
					// deserialize as RefereeOneScene.
					HttpContentResult<List<RefereeOneScene>> httpContentResult = json2HttpContentResult(json,new TypeReference<HttpContentResult<List<RefereeOneScene>>>(){});
					 switch (httpContentResult.getCode()) {
					   case  1:
						   List<RefereeOneScene> scenes = httpContentResult.getAaData();
				    	   // Clearing first replaces the bean's contents rather than appending to
				    	   // them, and filling it before onSuccess lets the caller see the updated
				    	   // list.
				    	   datas.clear();
				    	   datas.addAll(scenes);
				    	   callback.onSuccess(scenes);
				    	   break;
						 case  2:
							 callback.onFailed(ServiceCallBack.ERROR_TYPE_NORMAL,httpContentResult.getMessage(),"");
							 break;
						 case  3:
							 // Session expiry has its own error type, so callers can tell it apart
							 // from an ordinary server refusal.
							 callback.onFailed(ServiceCallBack.ERROR_TYPE_SESSION_TIMEOUT,httpContentResult.getMessage(),"");//会话过期
							 break;
						default:
							callback.onFailed(ServiceCallBack.ERROR_TYPE_NORMAL,"返回code无效","");
							break;
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage(),e);
					// Any exception from parsing, datas or callback.onSuccess lands here and is
					// reported as a normal failure with a fixed message.
					callback.onFailed(ServiceCallBack.ERROR_TYPE_NORMAL,"解析获取裁判可执裁的场列表结果失败","");
				}
			 }
			 @Override
			public void onStart() {
				 callback.onStart();
			}
			@Override
			public void onFailed(String showMessage, String detailMessage) {
				// Transport errors keep the lower layer's messages but are tagged ERROR_TYPE_NET.
				callback.onFailed(ServiceCallBack.ERROR_TYPE_NET,showMessage,detailMessage);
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
	 * 记分员记分.
	 * @param url 接口地址
	 * @param callback 成功是回调的数据是null，失败时回调的数据类型为空且showMessage为失败说明.
	 */
	public void setInningScore(int time_out,String url,Map<String, String> parameters,final ServiceCallBack<Object> callback){
		HttpRequest.HttpMethod m = HttpRequest.HttpMethod.POST;
		
		
		// Here the timeout and the full parameter map come from the caller and are sent unchanged.
		BaseDaoNet.swap(time_out, m, url, parameters, new AjaxCallBack<String>() {
			 @Override
			public void onSuccess(final String json) {
				 LogUtils.d("修改单局比分结果接口返回的json字符串为:"+json);
				 try {
					HttpContentResult<Object> httpContentResult = json2HttpContentResult(json,new TypeReference<HttpContentResult<Object>>(){});
					 switch (httpContentResult.getCode()) {
					   case  1:
				    	   // Success carries no payload, so the caller receives null.
				    	   callback.onSuccess(null);
				    	   break;
						 case  2:
							 callback.onFailed(ServiceCallBack.ERROR_TYPE_NORMAL,httpContentResult.getMessage(),"");
							 break;
						 case  3:
							 callback.onFailed(ServiceCallBack.ERROR_TYPE_SESSION_TIMEOUT,httpContentResult.getMessage(),"");//会话过期
							 break;
						default:
							callback.onFailed(ServiceCallBack.ERROR_TYPE_NORMAL,"返回code无效","");
							break;
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage(),e);
					callback.onFailed(ServiceCallBack.ERROR_TYPE_NORMAL,"解析修改单局比分结果失败","");
				}
			 }
			 @Override
			public void onStart() {
				 callback.onStart();
			}
			@Override
			public void onFailed(String showMessage, String detailMessage) {
				callback.onFailed(ServiceCallBack.ERROR_TYPE_NET,showMessage,detailMessage);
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
}
