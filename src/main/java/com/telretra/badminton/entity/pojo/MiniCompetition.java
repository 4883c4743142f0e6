/*
 * One row of the class-match list: BaseIN's id and name plus a display time, the left and right
 * images and the viewer's identity. Nothing in the class records whether the id belongs to a
 * TeamCombat or a Scene, so callers must know which kind of match they hold before resolving the
 * id.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 班级赛列表中的一项；团体赛时 id 为对阵(TeamCombat)的id，个人赛时为场次(Scene)的id
 */
public class MiniCompetition extends BaseIN {

	/** 比赛时间（显示文字） **/
	private String time;

	/** 左边的图片 **/
	private String img_url1;

	/** 右边的图片 **/
	private String img_url2;

	/** 当前用户身份 **/
	private String identity;

	public String getTime() {

		return time;
	}

	public void setTime(String time) {

		this.time = time;
	}

	public String getImg_url1() {

		return img_url1;
	}

	public void setImg_url1(String img_url1) {

		this.img_url1 = img_url1;
	}

	public String getImg_url2() {

		return img_url2;
	}

	public void setImg_url2(String img_url2) {

		this.img_url2 = img_url2;
	}

	public String getIdentity() {

		return identity;
	}

	public void setIdentity(String identity) {

		this.identity = identity;
	}

}
