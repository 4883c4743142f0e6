/*
 * Stand-in for the Baidu map SDK, written for this app: the state of a MapView, that is the
 * overlays added and the map status (centre and zoom). Changes apply at once (no animation) and
 * redraw the view.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	/** Zoom level of a new map. */
	private static final float DEFAULT_ZOOM = 12f;

	private final MapView mapView;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus mapStatus = new MapStatus(null, DEFAULT_ZOOM);

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void addOverlay(OverlayOptions options) {
		// Returns nothing, while the Baidu SDK's addOverlay returns the Overlay it adds.
		overlays.add(options);
		mapView.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
		mapView.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The overlays in the order they were added. */
	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
