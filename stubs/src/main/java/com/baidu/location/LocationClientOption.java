/*
 * Stand-in for the Baidu location SDK, written for this app: how a LocationClient reports.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/**
		 * The Baidu enum also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	private boolean openGps;
	private int scanSpan;
	private boolean isNeedAddress;

	/** Accepted only: Hight_Accuracy is the one mode. */
	public void setLocationMode(LocationMode locationMode) {
	}

	/** Whether the GPS provider may be used. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Accepted only: positions are reported as the device gives them (WGS-84), whatever type is
	 * asked for.
	 */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between reports; 0 reports once per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Whether city and address are looked up for each position. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** Accepted only: no direction is reported. */
	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	boolean isOpenGps() {
		return openGps;
	}

	int getScanSpan() {
		return scanSpan;
	}

	boolean isNeedAddress() {
		return isNeedAddress;
	}
}
