/*
 * Detail of one inning: its id, its position label, the two teams' scores, four on-court entries
 * p0 to p3, and the position of the next server. The numbers start at 0 and inning_position starts
 * as an empty string. The four entries and next_serve_position stay null until set, so readers of
 * getP0 to getP3 must allow for null.
 */
package com.telretra.badminton.entity.pojo;

import java.io.Serializable;

/**
 * 局的详细情况
 */
public class Inning implements Serializable {

	private long id = 0;// 局编号

	private String inning_position = "";

	private int score_1 = 0;// 一队得分

	private int score_2 = 0;// 二队得分

	/**
	 * The four slots are separate fields with no indexed access, so code that walks them must call
	 * each getter by name.
	 */
	private BaseIN p0;// 场上数据

	private BaseIN p1;// 场上数据

	private BaseIN p2;// 场上数据

	private BaseIN p3;// 场上数据

	/** 发球人的position */
	private String next_serve_position;

	public long getId() {

		return id;
	}

	public void setId(long id) {

		this.id = id;
	}

	public String getInning_position() {

		return inning_position;
	}

	public void setInning_position(String inning_position) {

		this.inning_position = inning_position;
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

	public BaseIN getP0() {

		return p0;
	}

	public void setP0(BaseIN p0) {

		this.p0 = p0;
	}

	public BaseIN getP1() {

		return p1;
	}

	public void setP1(BaseIN p1) {

		this.p1 = p1;
	}

	public BaseIN getP2() {

		return p2;
	}

	public void setP2(BaseIN p2) {

		this.p2 = p2;
	}

	public BaseIN getP3() {

		return p3;
	}

	public void setP3(BaseIN p3) {

		this.p3 = p3;
	}

	public String getNext_serve_position() {

		return next_serve_position;
	}

	public void setNext_serve_position(String next_serve_position) {

		this.next_serve_position = next_serve_position;
	}
}
