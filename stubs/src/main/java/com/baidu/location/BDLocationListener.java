/*
 * Stand-in for the Baidu location SDK, written for this app. Called on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** location is null when no position is known yet. */
	void onReceiveLocation(BDLocation location);
}
