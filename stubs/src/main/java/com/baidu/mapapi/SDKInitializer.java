/*
 * Stand-in for the Baidu map SDK, written for this app. The stand-in map needs no set-up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		// Nothing to set up.
	}
}
