package com.telretra.badminton.entity.pojo;

import java.io.Serializable;

/** 比赛的基础信息类，详细直接找服务器要 **/
public class BaseCompetition implements Serializable{

	/**
	 * Match class codes are the strings "0" and "1", not numbers, so compare them with equals.
	 */
	public final static String MATCH_CLASS_MAJOR = "0";// 重大赛事
	public final static String MATCH_CLASS_MINI = "1";// 班级赛事

	/** 联赛对象身份 - 观众 **/
	public static final String IDENTITY_AUDIENCE = "AUDIENCE";
	/** 联赛对象身份 - 领队 **/
	public static final String IDENTITY_LEADER = "LEADER";
	/** 联赛对象身份 - 教练 **/
	public static final String IDENTITY_COACH = "COACH";
	/** 联赛对象身份 - 比赛裁判 **/
	public static final String IDENTITY_REFEREE = "REFEREE";
	/** 联赛对象身份 - 球员 **/
	public static final String IDENTITY_PLAYER = "PLAYER";

}
