/*
 * Stand-in for the Baidu map SDK, written for this app: what a route plan asks for. The
 * stand-in route plan starts nothing, so the values are accepted and not kept.
 */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

	public enum EBusStrategyType {
		bus_recommend_way
	}

	public RouteParaOption startName(String startName) {
		return this;
	}

	public RouteParaOption endPoint(LatLng endPoint) {
		return this;
	}

	public RouteParaOption busStrategyType(EBusStrategyType busStrategyType) {
		return this;
	}
}
