/*
 * Holds process-wide user state in static fields: a login flag, the last accepted location and a
 * cached User. The User is built from saved preferences on its first read. That same object is
 * then reused until setUserInfo replaces it or removeUserInfo clears it, and after a clear the
 * next read builds it again from preferences.
 */
package com.telretra.badminton;

import com.telretra.badminton.entity.pojo.User;

public class AppHolder {

	public static boolean logined = false;
	
	/** 位置信息 **/
	public static double latitude, longitude;

	public static void setLocation(double tLatitude, double tLongitude) {

		// Latitude and longitude are updated together, and only when the latitude is above 30. For
		// example, setLocation(39.9, 116.4) stores both values, while setLocation(22.5, 114.1)
		// keeps the previous pair, which starts as 0, 0.
		if (tLatitude > 30) {
			latitude = tLatitude;
			longitude = tLongitude;
		}

	}

	private static User user;

	/** 获得用户个人信息 **/
	public static User getUserInfo() {

		// This reads BadmintonApp.preferences, so it must run after the application's onCreate.
		// setUserInfo never writes these keys, so after removeUserInfo this rebuilds what
		// preferences last held, not the object last set.
		if (user == null) {

			user = new User();
			user.setUser_code(BadmintonApp.preferences.getString("user_code"));
			user.setTelephone(BadmintonApp.preferences.getString("telephone"));
			user.setNick_name(BadmintonApp.preferences.getString("nick_name"));
			user.setPlayer_level(BadmintonApp.preferences
					.getString("player_level"));
			user.setSex_name(BadmintonApp.preferences.getString("sex_name"));
			user.setStatus(BadmintonApp.preferences.getString("status"));
			user.setSignature(BadmintonApp.preferences.getString("signature"));
			user.setQq(BadmintonApp.preferences.getString("qq"));
			user.setReal_name(BadmintonApp.preferences.getString("real_name"));
			user.setEmail(BadmintonApp.preferences.getString("email"));
			user.setImg_path(BadmintonApp.preferences.getString("img_path"));
			user.setPlayer_id(BadmintonApp.preferences.getString("player_id"));
			user.setRegist_time(BadmintonApp.preferences.getLong("regist_time"));
			user.setId(BadmintonApp.preferences.getLong("id"));
			user.setBadminton_age(BadmintonApp.preferences
					.getLong("badminton_age"));
			user.setSchool_code(BadmintonApp.preferences.getString("school_code"));
			user.setEdu_level(BadmintonApp.preferences.getString("edu_level"));
			user.setGraduate_year(BadmintonApp.preferences.getLong("graduate_year"));
		}

		return user;
	}

	public static void setUserInfo(User user) {

		AppHolder.user = user;
	}

	public static void removeUserInfo() {

		AppHolder.user = null;
	}
}
