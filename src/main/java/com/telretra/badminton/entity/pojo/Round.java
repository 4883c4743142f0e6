/*
 * One round of a league, holding its team combats and a flag that marks whether it is the current
 * round. The flag starts as false and the list as null.
 */
package com.telretra.badminton.entity.pojo;

import java.util.List;

public class Round extends BaseIN {

	/** 对阵的集合 **/
	private List<TeamCombat> team_combats;

	private boolean current;

	public List<TeamCombat> getTeam_combats() {

		return team_combats;
	}

	public void setTeam_combats(List<TeamCombat> team_combats) {

		this.team_combats = team_combats;
	}

	public boolean isCurrent() {

		return current;
	}

	public void setCurrent(boolean current) {

		this.current = current;
	}

}
