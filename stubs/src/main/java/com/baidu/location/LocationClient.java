/*
 * Stand-in for the Baidu location SDK, written for this app. It reports the position that
 * Android's LocationManager gives: at each report, the newest last known location of the enabled
 * providers (GPS only with setOpenGps(true)), plus every update those providers send while
 * started. With setIsNeedAddress(true), city and address come from Android's Geocoder where it
 * answers. Reports are made on the main looper: one at start(), then one every scanSpan ms while
 * scanSpan > 0, until stop(). When no position is known, only the first report of a start() is
 * made, with a null location; later reports wait for a position. start() after stop() starts
 * again; start() while started starts over.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	/** Whether this start has reported yet. */
	private boolean reported;
	/** The last update delivered; the passive provider hands on other providers' updates again. */
	private Location lastUpdate;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location location = lastKnownLocation();
			if (location != null || !reported) {
				deliver(location);
			}
			// Any positive span repeats the scan here, even one under 1000 ms, while the Baidu SDK
			// locates only once for spans below 1000 ms.
			if (started && option.getScanSpan() > 0) {
				mainHandler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (started && !sameFix(location, lastUpdate)) {
				lastUpdate = location;
				deliver(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			stop();
		}
		started = true;
		reported = false;
		lastUpdate = null;
		for (String provider : providers()) {
			try {
				locationManager.requestLocationUpdates(provider, option.getScanSpan(), 0f, updates,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				// No location permission: this provider sends no updates.
			}
		}
		mainHandler.post(scan);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(scan);
		locationManager.removeUpdates(updates);
	}

	private List<String> providers() {
		List<String> result = new ArrayList<String>();
		for (String provider : locationManager.getProviders(true)) {
			if (option.isOpenGps() || !LocationManager.GPS_PROVIDER.equals(provider)) {
				result.add(provider);
			}
		}
		return result;
	}

	/** The newest last known location of the providers, or null. */
	private Location lastKnownLocation() {
		Location newest = null;
		for (String provider : providers()) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException e) {
				// No location permission: this provider gives nothing.
			}
		}
		return newest;
	}

	private void deliver(Location location) {
		reported = true;
		BDLocation bdLocation = null;
		if (location != null) {
			String city = null;
			String addrStr = null;
			if (option.isNeedAddress()) {
				Address address = lookUpAddress(location);
				if (address != null) {
					city = address.getLocality();
					addrStr = addressLines(address);
				}
			}
			bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), city, addrStr);
		}
		// A listener may stop this client or register another one while being called.
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private Address lookUpAddress(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean sameFix(Location a, Location b) {
		return b != null && a.getTime() == b.getTime() && a.getLatitude() == b.getLatitude()
				&& a.getLongitude() == b.getLongitude();
	}

	/** The address lines joined, or null when there are none. */
	private static String addressLines(Address address) {
		if (address.getMaxAddressLineIndex() < 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(address.getAddressLine(i));
		}
		return sb.toString();
	}
}
