/*
 * Generic envelope parsed from the server's JSON: an integer code, a message, and the payload in
 * data or aaData, both typed T so that one class serves both object and list responses.
 */
package com.telretra.badminton.entity;

/**
 * 服务器返回的json外层：code、message，对象结果在data，列表结果在aaData（两者同为T类型）
 */
public class HttpContentResult<T> {

	/** 1成功，2失败，3会话过期，4没有数据 **/
	private int code;

	private String message;

	private T data;

	private T aaData;

	public int getCode() {

		return code;
	}

	public void setCode(int code) {

		this.code = code;
	}

	public String getMessage() {

		return message;
	}

	public void setMessage(String message) {

		this.message = message;
	}

	public T getData() {

		return data;
	}

	public void setData(T data) {

		this.data = data;
	}

	public T getAaData() {

		return aaData;
	}

	public void setAaData(T aaData) {

		this.aaData = aaData;
	}

}
