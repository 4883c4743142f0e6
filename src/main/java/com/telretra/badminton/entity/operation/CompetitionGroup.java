/*
 * Groups competitions under one status label for a sectioned list; status is the section title and
 * cList holds that section's entries.
 */
package com.telretra.badminton.entity.operation;

import com.telretra.badminton.entity.pojo.Competition;

import java.util.List;

/**
 * 比赛列表的一组；status 为 "即将开赛"、"今日比赛" 或 "精彩回顾"
 */
public class CompetitionGroup {

	/** 比赛状态 **/
	private String status;

	/** 该状态的比赛 **/
	private List<Competition> cList;

	public String getStatus() {

		return status;
	}

	public void setStatus(String status) {

		this.status = status;
	}

	public List<Competition> getcList() {

		return cList;
	}

	public void setcList(List<Competition> cList) {

		this.cList = cList;
	}

}
