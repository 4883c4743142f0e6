/*
 * Team bean on top of BaseIN: badge image, the leader's id, name and sex, and the member list.
 * team_members starts as an empty ArrayList, so callers can add to it without a null check, but
 * setTeam_members may replace it with any list, including null.
 */
package com.telretra.badminton.entity.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 参赛队伍；team_members 默认为空列表
 */
public class Team extends BaseIN {

	/** 队徽 **/
	private String img_url;

	/** 领队id，0表示没有领队 **/
	private long leader_id;

	/** 领队名称 **/
	private String leader_name;

	/** 领队性别 **/
	private String leader_sex;

	/** 队员 **/
	private List<TeamMember> team_members = new ArrayList<TeamMember>();

	public String getImg_url() {

		return img_url;
	}

	public void setImg_url(String img_url) {

		this.img_url = img_url;
	}

	public long getLeader_id() {

		return leader_id;
	}

	public void setLeader_id(long leader_id) {

		this.leader_id = leader_id;
	}

	public String getLeader_name() {

		return leader_name;
	}

	public void setLeader_name(String leader_name) {

		this.leader_name = leader_name;
	}

	public String getLeader_sex() {

		return leader_sex;
	}

	public void setLeader_sex(String leader_sex) {

		this.leader_sex = leader_sex;
	}

	public List<TeamMember> getTeam_members() {

		return team_members;
	}

	public void setTeam_members(List<TeamMember> team_members) {

		this.team_members = team_members;
	}

}
