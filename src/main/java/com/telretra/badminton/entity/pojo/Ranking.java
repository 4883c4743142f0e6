/*
 * Results for one event: the event name in type and the list of Winner entries, each pairing a
 * place label with a name.
 */
package com.telretra.badminton.entity.pojo;

import java.util.List;

/**
 * 一个项目的名次
 */
public class Ranking {

	/** 项目名称 **/
	private String type;

	/** 获奖者 **/
	private List<Winner> winners;

	public String getType() {

		return type;
	}

	public void setType(String type) {

		this.type = type;
	}

	public List<Winner> getWinners() {

		return winners;
	}

	public void setWinners(List<Winner> winners) {

		this.winners = winners;
	}

}
