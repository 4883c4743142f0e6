/*
 * Competition detail bean carrying id, title and identity; identity is kept as one string, so
 * checking for a single role is left to the code that reads it.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 比赛详情；identity 为当前用户的身份，可含多个 BaseCompetition.IDENTITY_*
 */
public class CompetitionDetail extends BaseCompetition {

	private long id;

	/** 比赛名称 **/
	private String title;

	/** 当前用户身份 **/
	private String identity;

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

	public String getIdentity() {

		return identity;
	}

	public void setIdentity(String identity) {

		this.identity = identity;
	}

}
