package com.telretra.badminton.entity.operation;

/**
 * 团队获得积分
 */
public class TeamIntegration {

	private String neme;

	/**
	 * Starts at 0 until set.
	 */
	private int integration;

	public TeamIntegration() {

	}

	public TeamIntegration(String neme) {

		this.neme = neme;
	}

	public int getIntegration() {

		return integration;
	}

	public void setIntegration(int integration) {

		this.integration = integration;
	}

	public String getNeme() {

		// Never returns null. An unset name reads as an empty string.
		return neme == null ? "" : neme;
	}

	public void setNeme(String neme) {

		this.neme = neme;
	}
}
