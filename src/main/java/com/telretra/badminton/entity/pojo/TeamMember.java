/*
 * Team member with id, name and sex from BaseINS plus a leader flag.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 队伍成员
 */
public class TeamMember extends BaseINS {

	/** 是否领队 **/
	private boolean leader;

	public TeamMember() {

	}

	/**
	 * Fills the inherited fields through their setters, since BaseIN and BaseINS keep them
	 * private.
	 */
	public TeamMember(long id, String name, String sex, boolean leader) {

		setId(id);
		setName(name);
		setSex(sex);
		this.leader = leader;
	}

	public boolean isLeader() {

		return leader;
	}

	public void setLeader(boolean leader) {

		this.leader = leader;
	}

}
