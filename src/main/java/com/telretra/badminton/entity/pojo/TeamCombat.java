/*
 * One match-up between two teams, also used for class team matches: BaseIN's id and name, the
 * scenes played, each side's name, image and score, the court code, round number, opponent name,
 * display time and the viewer's identity. Everything is a plain field with a getter and setter and
 * no checks.
 */
package com.telretra.badminton.entity.pojo;

import java.util.List;

/**
 * 两队之间的一次对阵（也用于班级团体赛）；score_1、score_2 为各队赢的场次
 */
public class TeamCombat extends BaseIN {

	/** 对阵的场次 **/
	private List<Scene> scenes;

	/**
	 * Fields with the same suffix describe the same side: team_1_name, team_1_img_url and score_1
	 * all belong to team 1.
	 */
	private String team_1_name;

	private String team_2_name;

	private String team_1_img_url;

	private String team_2_img_url;

	/**
	 * Scene wins per side; both are 0 until set, so an unfilled match-up reads as a draw.
	 */
	private int score_1;

	private int score_2;

	/** 场地 **/
	private String area_code;

	/** 第几轮 **/
	private int round_position;

	/** 对手名称 **/
	private String opponent;

	/** 比赛时间（显示文字） **/
	private String time;

	/** 当前用户身份 **/
	private String identity;

	public List<Scene> getScenes() {

		return scenes;
	}

	public void setScenes(List<Scene> scenes) {

		this.scenes = scenes;
	}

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

	public int getScore_1() {

		return score_1;
	}

	public void setScore_1(int score_1) {

		this.score_1 = score_1;
	}

	public int getScore_2() {

		return score_2;
	}

	public void setScore_2(int score_2) {

		this.score_2 = score_2;
	}

	public String getArea_code() {

		return area_code;
	}

	public void setArea_code(String area_code) {

		this.area_code = area_code;
	}

	public int getRound_position() {

		return round_position;
	}

	public void setRound_position(int round_position) {

		this.round_position = round_position;
	}

	public String getOpponent() {

		return opponent;
	}

	public void setOpponent(String opponent) {

		this.opponent = opponent;
	}

	public String getTime() {

		return time;
	}

	public void setTime(String time) {

		this.time = time;
	}

	public String getIdentity() {

		return identity;
	}

	public void setIdentity(String identity) {

		this.identity = identity;
	}

}
