/*
 * Stand-in for the Baidu map SDK, written for this app. A plain view with no map tiles: it fills
 * its area with a flat colour and draws each marker's icon where the marker lies relative to the
 * map status (Web Mercator projection, centre (0, 0) until one is set). The state is read through
 * getMap(): getOverlays() and getMapStatus().
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

	private static final int BACKGROUND = Color.rgb(0xEA, 0xE6, 0xDE);

	/** Side of an icon that has no size of its own, in dp. */
	private static final int DEFAULT_ICON_DP = 24;

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		// Nothing runs in the background, so there is nothing to resume.
	}

	public void onPause() {
		// Nothing runs in the background, so there is nothing to pause.
	}

	public void onDestroy() {
		// Nothing is held apart from the view itself.
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(BACKGROUND);

		MapStatus status = map.getMapStatus();
		LatLng centre = status.target != null ? status.target : new LatLng(0, 0);
		float density = getResources().getDisplayMetrics().density;
		double worldSize = 256 * density * Math.pow(2, status.zoom);
		double centreX = projectX(centre.longitude, worldSize);
		double centreY = projectY(centre.latitude, worldSize);

		List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
		for (OverlayOptions options : map.getOverlays()) {
			if (options instanceof MarkerOptions) {
				markers.add((MarkerOptions) options);
			}
		}
		Collections.sort(markers, new Comparator<MarkerOptions>() {
			@Override
			public int compare(MarkerOptions a, MarkerOptions b) {
				return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
			}
		});

		for (MarkerOptions marker : markers) {
			if (marker.getPosition() == null || marker.getIcon() == null) {
				continue;
			}
			Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId(), null);
			int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (DEFAULT_ICON_DP * density);
			int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (DEFAULT_ICON_DP * density);
			// The icon's bottom centre points at the marker's position.
			int x = (int) Math.round(getWidth() / 2.0 + projectX(marker.getPosition().longitude, worldSize) - centreX);
			int y = (int) Math.round(getHeight() / 2.0 + projectY(marker.getPosition().latitude, worldSize) - centreY);
			icon.setBounds(x - w / 2, y - h, x - w / 2 + w, y);
			icon.draw(canvas);
		}
	}

	private static double projectX(double longitude, double worldSize) {
		return (longitude + 180) / 360 * worldSize;
	}

	private static double projectY(double latitude, double worldSize) {
		double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize;
	}
}
