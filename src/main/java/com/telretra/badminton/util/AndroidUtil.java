/*
 * Static helpers for display metrics, package info and the soft keyboard, each working through the
 * caller's Context.
 */
package com.telretra.badminton.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 与设备相关的工具
 */
public class AndroidUtil {

	/**
	 * Rounds to the nearest pixel: 10dp at density 1.5 is 15.0 + 0.5, truncated to 15; 3dp at
	 * density 1.5 is 4.5 + 0.5, giving 5.
	 */
	public static int dp2px(Context context, float dp) {

		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素） **/
	public static int getScreenWidth(Context context) {

		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 应用的版本名称，取不到时为"" **/
	public static String getVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The view only supplies the token of the window whose keyboard is hidden.
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Context context, View view) {
		// Focus comes first, because the input method is shown for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
