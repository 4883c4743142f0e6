/*
 * Pairs a team name with an integer point total. The total starts at 0 and changes only through
 * its setter.
 */
package com.telretra.badminton.entity.operation;

/**
 * 团队获得积分
 */
public class TeamIntegration {

	private String name;

	private int integration;

	public TeamIntegration() {

	}

	public TeamIntegration(String name) {

		this.name = name;
	}

	public int getIntegration() {

		return integration;
	}

	public void setIntegration(int integration) {

		this.integration = integration;
	}

	public String getName() {

		// A null name reads as an empty string, so callers can display or compare it without
		// checking for null.
		return name == null ? "" : name;
	}

	public void setName(String name) {

		this.name = name;
	}
}
