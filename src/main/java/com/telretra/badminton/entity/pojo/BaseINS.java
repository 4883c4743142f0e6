/*
 * Adds a sex string to BaseIN's id and name; TeamMember builds on it.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 带id、名称和性别的基础对象，JSON键另有 sex
 */
public class BaseINS extends BaseIN {

	/** 性别 **/
	private String sex;

	public String getSex() {

		return sex;
	}

	public void setSex(String sex) {

		this.sex = sex;
	}

}
