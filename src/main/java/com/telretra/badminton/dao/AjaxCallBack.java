/*
 * Generic listener for a network request, with a success result of type T and failures given as a
 * string code and message.
 */
package com.telretra.badminton.dao;

public interface AjaxCallBack<T> {

	/**
	 * 开始请求网络的时候调用
	 */
	void onStart();

	/**
	 * 网络请求成功获结果的调用
	 */
	void onSuccess(T result);

	/**
	 * 加载进度回调
	 */
	void onLoading(long current, long total);

	/**
	 * 请求失败的时候的调用
	 */
	void onFailed(String code, String msg);

	/**
	 * 被取消的时候调用
	 */
	void onCancel();
}
