/*
 * One entry of the competition list: id, title, city, display time, image URL and whether the
 * current user follows it. Time is kept as display text and never parsed here. is_attentional
 * stays false until it is set.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 比赛列表中的一个比赛
 */
public class Competition extends BaseCompetition {

	private long id;

	/** 比赛名称 **/
	private String title;

	/** 城市 **/
	private String city;

	/** 比赛时间（显示文字） **/
	private String time;

	/** 比赛图片 **/
	private String img_url;

	/** 当前用户是否关注 **/
	private boolean is_attentional;

	public long getId() {

		return id;
	}

	public void setId(long id) {

		this.id = id;
	}

	public String getTitle() {

		return title;
	}

	public void setTitle(String title) {

		this.title = title;
	}

	public String getCity() {

		return city;
	}

	public void setCity(String city) {

		this.city = city;
	}

	public String getTime() {

		return time;
	}

	public void setTime(String time) {

		this.time = time;
	}

	public String getImg_url() {

		return img_url;
	}

	public void setImg_url(String img_url) {

		this.img_url = img_url;
	}

	public boolean isIs_attentional() {

		return is_attentional;
	}

	public void setIs_attentional(boolean is_attentional) {

		this.is_attentional = is_attentional;
	}

}
