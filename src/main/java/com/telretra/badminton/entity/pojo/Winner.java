/*
 * One place in a ranking: ranking is the place as display text rather than a number, so sorting by
 * it would be textual; winner_name names who took it.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 一个名次及获奖者
 */
public class Winner {

	/** 名次（显示文字） **/
	private String ranking;

	/** 获奖者名称 **/
	private String winner_name;

	public String getRanking() {

		return ranking;
	}

	public void setRanking(String ranking) {

		this.ranking = ranking;
	}

	public String getWinner_name() {

		return winner_name;
	}

	public void setWinner_name(String winner_name) {

		this.winner_name = winner_name;
	}

}
