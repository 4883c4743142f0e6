/*
 * Data on the previous matchup in a league: the players who took part, whether the lineup may be
 * changed, and the list of team combats. alter_ability starts as false, and both lists stay null
 * until they are set.
 */
package com.telretra.badminton.entity.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 联赛 - 上一次对阵成员信息
 */
public class CounterpartResult implements Serializable {

	/** 上一次参加比赛球员 **/
	private List<BaseINS> team_players;

	/** 是否可以更改 **/
	private boolean alter_ability = false;

	/** 对阵列表项 **/
	private List<TeamCombat> teamcombats;

	public List<BaseINS> getTeam_players() {

		return team_players;
	}

	public void setTeam_players(List<BaseINS> team_players) {

		this.team_players = team_players;
	}

	public boolean isAlter_ability() {

		return alter_ability;
	}

	public void setAlter_ability(boolean alter_ability) {

		this.alter_ability = alter_ability;
	}

	public List<TeamCombat> getTeamcombats() {

		return teamcombats;
	}

	public void setTeamcombats(List<TeamCombat> teamcombats) {

		this.teamcombats = teamcombats;
	}

}
