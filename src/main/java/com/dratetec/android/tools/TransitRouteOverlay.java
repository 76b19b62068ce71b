/*
 * Places a station-icon marker at the entrance and exit of every step of a transit route that has
 * a location, for OverlayManager to add to the map. Unlike the bus line overlay, these markers
 * carry no extra info, and every click is reported as unhandled.
 */
package com.dratetec.android.tools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine route;

	public TransitRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(TransitRouteLine route) {
		this.route = route;
	}

	@Override
	public List<OverlayOptions> createOverlayOptions() {
		if (route == null || route.getAllStep() == null) {
			// No route or no step list yields null rather than an empty list.
			return null;
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		for (TransitRouteLine.TransitStep step : route.getAllStep()) {
			// Each step adds up to two markers, so a route of three steps gives at most six.
			for (RouteNode node : new RouteNode[] { step.getEntrance(), step.getExit() }) {
				if (node != null && node.getLocation() != null) {
					options.add(new MarkerOptions().position(node.getLocation())
							.icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_bus_station.png")));
				}
			}
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
