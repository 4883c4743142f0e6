/*
 * Extends BaseINS with an avatar image URL, so id, name, sex and img_url come together.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 带id、名称、性别和头像的基础对象，JSON键另有 img_url
 */
public class BaseINSI extends BaseINS {

	/** 头像 **/
	private String img_url;

	public String getImg_url() {

		return img_url;
	}

	public void setImg_url(String img_url) {

		this.img_url = img_url;
	}

}
