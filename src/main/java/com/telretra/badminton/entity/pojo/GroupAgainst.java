/*
 * Group pairing bean: BaseIN's id and name for the group plus the list of teams in it.
 */
package com.telretra.badminton.entity.pojo;

import java.util.List;

/**
 * 小组对阵：小组名称和组内的队伍
 */
public class GroupAgainst extends BaseIN {

	/** 组内的队伍 **/
	private List<Team> teams;

	public List<Team> getTeams() {

		return teams;
	}

	public void setTeams(List<Team> teams) {

		this.teams = teams;
	}

}
