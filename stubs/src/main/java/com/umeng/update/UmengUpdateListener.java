/*
 * Stand-in for the Umeng update SDK, written for this app. Status 0 = an update exists, 1 = none.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
