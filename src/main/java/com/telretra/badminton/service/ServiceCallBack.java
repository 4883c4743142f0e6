package com.telretra.badminton.service;

/**
 * These are the errorType values for onFailed. RefereeService uses NET for transport failures and
 * SESSION_TIMEOUT for server code 3.
 */
public interface ServiceCallBack<T> {
	public static final int ERROR_TYPE_NORMAL = 0;//普通的提示
	public static final int ERROR_TYPE_NET = 1;
	public static final int ERROR_TYPE_SESSION_TIMEOUT = 2;//会话过期
	public static final int ERROR_TYPE_NODATA = 3;//返回的是空数据
	
	
	
	/**
	 * 成功回调.
	 * @param data 数据
	 */
	void onSuccess(T data);
	
	/**
	 * 失败回调
	 * @param errorType 错误类型，为上面的ERROR_TYPE_*之一
	 * @param showMessage 错误信息，这个应该展示给用户，如“网络连接超时”
	 * @param detailMessage 错误详情，如“SocketTimeOutException”，若没有返回空字符串
	 */
	void onFailed(int errorType,String showMessage,String detailMessage);
	void onStart();
	void onCancel();
	void onLoading(long count, long current);
}
