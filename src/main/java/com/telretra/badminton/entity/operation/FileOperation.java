/*
 * Local file waiting for upload: the path is fixed at construction, and key stays null until
 * setKey assigns it.
 */
package com.telretra.badminton.entity.operation;

/**
 * 待上传的本地文件：path 为本地路径，key 为上传后的对象名
 */
public class FileOperation {

	/** 本地路径 **/
	private String path;

	/** 上传的对象名 **/
	private String key;

	public FileOperation(String path) {

		this.path = path;
	}

	public String getPath() {

		return path;
	}

	public String getKey() {

		return key;
	}

	public void setKey(String key) {

		this.key = key;
	}

}
