/*
 * Shared constants: three competition status labels for not started, started and ended, and a
 * request maximum of 20.
 */
package com.telretra.badminton.entity;

/** 全局属性 **/
public class Global {

	/** 比赛状态 **/
	public static final String COMPETITION_STATUS_WKS = "未开始";
	public static final String COMPETITION_STATUS_YKS = "已开始";
	public static final String COMPETITION_STATUS_YJS = "已结束";

	/** 一次最大请求的数量 **/
	public static final int Badminton_REQUEST_COUNT = 20;

}
