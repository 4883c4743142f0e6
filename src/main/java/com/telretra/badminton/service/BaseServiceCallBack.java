/*
 * Gives empty bodies for the start, loading, success, failure and cancel events, so subclasses
 * override only those they need.
 */
package com.telretra.badminton.service;

public abstract class BaseServiceCallBack<T> implements ServiceCallBack<T> {

	@Override
	public void onStart() {
	}

	@Override
	public void onLoading(long current, long total) {
	}

	@Override
	public void onSuccess(T t) {
	}

	@Override
	public void onFailed(int errorType, String showMessage, String detailMessage) {
	}

	@Override
	public void onCancel() {
	}

}
