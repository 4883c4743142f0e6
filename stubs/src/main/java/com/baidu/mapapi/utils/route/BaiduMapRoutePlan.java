/*
 * Stand-in for the Baidu map SDK, written for this app. There is no Baidu Map app or web route
 * here, so a route plan starts nothing.
 */
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {

	private BaiduMapRoutePlan() {
	}

	public static void setSupportWebRoute(boolean support) {
		// No web route exists here.
	}

	/** Starts nothing and answers false (no route was opened). */
	public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context) {
		return false;
	}

	public static void finish(Context context) {
		// Nothing was started.
	}
}
