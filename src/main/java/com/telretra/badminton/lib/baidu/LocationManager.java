/*
 * Wraps a Baidu LocationClient that is built on the application context and configured once in the
 * constructor; start and stop only forward to the client, and each fix goes to the listener passed
 * in.
 */
package com.telretra.badminton.lib.baidu;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Baidu location client set up for this app: high accuracy with GPS, bd09ll coordinates, a fix
 * every 3 seconds with the address, until stop(). The listener gets each fix.
 */
public class LocationManager {
	private LocationClient mLocationClient;

	public LocationManager(Context context, BDLocationListener listener) {
		// The application context keeps the client from holding on to the caller's activity.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		// The listeners read the address and the city.
		option.setIsNeedAddress(true);
		// Each fix also carries the device heading.
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
	}

	public void start() {
		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}
}
