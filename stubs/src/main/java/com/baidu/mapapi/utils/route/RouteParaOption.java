/*
 * Stand-in for the Baidu map SDK, written for this app: what a route plan asks for.
 */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

	public enum EBusStrategyType {
		bus_recommend_way
	}

	private String startName;
	private LatLng endPoint;
	private EBusStrategyType busStrategyType;

	public RouteParaOption startName(String startName) {
		this.startName = startName;
		return this;
	}

	public RouteParaOption endPoint(LatLng endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	public RouteParaOption busStrategyType(EBusStrategyType busStrategyType) {
		this.busStrategyType = busStrategyType;
		return this;
	}
}
