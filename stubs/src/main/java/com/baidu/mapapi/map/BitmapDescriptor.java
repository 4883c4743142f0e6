/*
 * Stand-in for the Baidu map SDK, written for this app: a marker image, kept as a drawable
 * resource id and decoded by the MapView that draws it.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
