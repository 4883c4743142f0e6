/*
 * A group within a competition, named through BaseIN; its live results are a list of Round entries
 * and its standings a single Integration object, each null until set.
 */
package com.telretra.badminton.entity.pojo;

import java.util.List;

/**
 * 比赛的一个小组：实时成绩用 rounds，积分用 integration_result
 */
public class Group extends BaseIN {

	/** 小组的轮次 **/
	private List<Round> rounds;

	/** 小组积分 **/
	private Integration integration_result;

	public List<Round> getRounds() {

		return rounds;
	}

	public void setRounds(List<Round> rounds) {

		this.rounds = rounds;
	}

	public Integration getIntegration_result() {

		return integration_result;
	}

	public void setIntegration_result(Integration integration_result) {

		this.integration_result = integration_result;
	}

}
