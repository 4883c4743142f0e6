/*
 * One scene of a match as shown to viewers. It holds both team names and avatars, the a and b
 * player names for each side, the match type, status and scene id, and each team's score in the
 * current inning. Strings start as empty and numbers start at 0. The current-inning score
 * accessors and the scene score accessors read and write the same two fields.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 观众 - 球局赛信息对象
 */
public class RefereeOneScene {

	/** 球队的名字 **/
	public String team_1_name = "";
	/** 球队的名字 **/
	public String team_2_name = "";

	/** 球队的头像 **/
	public String team_1_img_url = "";
	/** 球队的头像 **/
	public String team_2_img_url = "";

	/**
	 * Player names for each side, with a and b per team, all empty until set.
	 */
	public String team_1_a_name = "";

	public String team_1_b_name = "";

	public String team_2_a_name = "";

	public String team_2_b_name = "";

	/** 比赛类型 **/
	public String competition_type = "";

	/** 比赛状态 **/
	public String status = "";

	public long scene_id = 0;

	/** 当前局 - 队1 比分 **/
	public int team_1_scene_score = 0;

	/** 当前局 - 队2 比分 **/
	public int team_2_scene_score = 0;

	public String getTeam_1_name() {

		return team_1_name;
	}

	public void setTeam_1_name(String team_1_name) {

		this.team_1_name = team_1_name;
	}

	public String getTeam_2_name() {

		return team_2_name;
	}

	public void setTeam_2_name(String team_2_name) {

		this.team_2_name = team_2_name;
	}

	public String getTeam_1_img_url() {

		return team_1_img_url;
	}

	public void setTeam_1_img_url(String team_1_img_url) {

		this.team_1_img_url = team_1_img_url;
	}

	public String getTeam_2_img_url() {

		return team_2_img_url;
	}

	public void setTeam_2_img_url(String team_2_img_url) {

		this.team_2_img_url = team_2_img_url;
	}

	public String getCompetition_type() {

		return competition_type;
	}

	public void setCompetition_type(String competition_type) {

		this.competition_type = competition_type;
	}

	public String getStatus() {

		return status;
	}

	public void setStatus(String status) {

		this.status = status;
	}

	public long getScene_id() {

		return scene_id;
	}

	public void setScene_id(long scene_id) {

		this.scene_id = scene_id;
	}

	/**
	 * Alias of getTeam_1_scene_score, since both read team_1_scene_score. For example,
	 * setTeam_1_current_inning_score(5) makes getTeam_1_scene_score() return 5.
	 */
	public int getTeam_1_current_inning_score() {

		return team_1_scene_score;
	}

	public void setTeam_1_current_inning_score(int team_1_current_inning_score) {

		this.team_1_scene_score = team_1_current_inning_score;
	}

	/**
	 * Team 2 uses the same aliasing: this pair and the team 2 scene score pair share one field, so
	 * a write through either pair is seen by both.
	 */
	public int getTeam_2_current_inning_score() {

		return team_2_scene_score;
	}

	public void setTeam_2_current_inning_score(int team_2_current_inning_score) {

		this.team_2_scene_score = team_2_current_inning_score;
	}

	public String getTeam_1_a_name() {

		return team_1_a_name;
	}

	public void setTeam_1_a_name(String team_1_a_name) {

		this.team_1_a_name = team_1_a_name;
	}

	public String getTeam_1_b_name() {

		return team_1_b_name;
	}

	public void setTeam_1_b_name(String team_1_b_name) {

		this.team_1_b_name = team_1_b_name;
	}

	public String getTeam_2_a_name() {

		return team_2_a_name;
	}

	public void setTeam_2_a_name(String team_2_a_name) {

		this.team_2_a_name = team_2_a_name;
	}

	public String getTeam_2_b_name() {

		return team_2_b_name;
	}

	public void setTeam_2_b_name(String team_2_b_name) {

		this.team_2_b_name = team_2_b_name;
	}

	public int getTeam_1_scene_score() {

		return team_1_scene_score;
	}

	public void setTeam_1_scene_score(int team_1_scene_score) {

		this.team_1_scene_score = team_1_scene_score;
	}

	public int getTeam_2_scene_score() {

		return team_2_scene_score;
	}

	public void setTeam_2_scene_score(int team_2_scene_score) {

		this.team_2_scene_score = team_2_scene_score;
	}

}
