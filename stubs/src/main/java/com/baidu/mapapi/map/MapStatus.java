/*
 * Stand-in for the Baidu map SDK, written for this app: where the map is centred and its zoom
 * level. target is null until a centre is set.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Baidu's MapStatus also carries rotate and overlook.
 */
public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
