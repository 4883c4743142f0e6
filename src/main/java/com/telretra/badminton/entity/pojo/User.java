/*
 * Plain bean for a user profile, holding account, contact, player and school details plus a login
 * type and uid. Every field is read and written through getters and setters that do no checks. A
 * set of string constants names profile attributes alongside the fields.
 */
package com.telretra.badminton.entity.pojo;

import java.util.List;

/**
 * Unlike Scene, this class does not implement Serializable, so Java object serialization of a User
 * fails.
 */
public class User{
	/**
	 * These attribute names are not all field names: "nickname", "img_url" and "sex" differ from
	 * the similar fields nick_name, img_path and sex_name. Code that maps between the two cannot
	 * derive one name from the other.
	 */
	public static final String ATTRIBUTE_NAME_NICKNAME	="nickname";
	public static final String ATTRIBUTE_NAME_IMG_URL	="img_url";
	public static final String ATTRIBUTE_NAME_USER_CODE	="user_code";
	public static final String ATTRIBUTE_NAME_SIGNATURE	="signature";
	public static final String ATTRIBUTE_NAME_BADMINTON_AGE ="badminton_age";
	public static final String ATTRIBUTE_NAME_SEX ="sex";
	
	/**
	 * String fields start as "", so their getters return null only after a setter has been given
	 * null.
	 */
	private String user_code = "";
	private String telephone = "";
	private String nick_name = "";
	private String player_level = "";
	private String sex_name = "";
	private String status = "";
	private String signature = "";
	private String qq = "";
	private String real_name = "";
	private String email = "";
	private String img_path = "";

	/**
	 * player_id is a String, while id, regist_time and badminton_age are longs that default to 0.
	 */
	private String player_id = "";
	private long regist_time = 0;
	private long id = 0;
	private long badminton_age = 0;

	/**
	 * Unlike the String fields, this starts null, so callers must check it before iterating.
	 */
	private List<String> player_tags;

	private String school_code = "";
	private String edu_level = "";
	private long graduate_year = 0;
	private String login_type = "";
	private String uid = "";

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPlayer_level() {
		return player_level;
	}

	public void setPlayer_level(String player_level) {
		this.player_level = player_level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	public long getRegist_time() {
		return regist_time;
	}

	public void setRegist_time(long regist_time) {
		this.regist_time = regist_time;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBadminton_age() {
		return badminton_age;
	}

	public void setBadminton_age(long badminton_age) {
		this.badminton_age = badminton_age;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this user's tags.
	 */
	public List<String> getPlayer_tags() {
		return player_tags;
	}

	public void setPlayer_tags(List<String> player_tags) {
		this.player_tags = player_tags;
	}

	public String getSchool_code() {
		return school_code;
	}

	public void setSchool_code(String school_code) {
		this.school_code = school_code;
	}

	public String getEdu_level() {
		return edu_level;
	}

	public void setEdu_level(String edu_level) {
		this.edu_level = edu_level;
	}

	public long getGraduate_year() {
		return graduate_year;
	}

	public void setGraduate_year(long graduate_year) {
		this.graduate_year = graduate_year;
	}

	public String getSex_name() {
		return sex_name;
	}

	public void setSex_name(String sex_name) {
		this.sex_name = sex_name;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
