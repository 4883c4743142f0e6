/*
 * Holds the image URL of one home page advertisement, the only field of this bean.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 主页广告
 */
public class Advertisement {

	/** 广告图片 **/
	private String img_url;

	public String getImg_url() {

		return img_url;
	}

	public void setImg_url(String img_url) {

		this.img_url = img_url;
	}

}
