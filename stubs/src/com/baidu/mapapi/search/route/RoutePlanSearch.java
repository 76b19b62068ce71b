// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.RoutePlanSearch: plans walk-bus-walk routes over the stubs bus data.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratetec.stubs.BusData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {
	private static final double MAX_WALK_METRES = 1500;
	private static final double WALK_METRES_PER_SECOND = 1.2;
	private static final int MAX_ROUTES = 5;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Each route in this stub rides a single line, with a walk to the boarding stop and a walk
	 * from the alighting stop, and never transfers or takes a subway; the option's city is
	 * ignored. The Baidu SDK plans transit routes with transfers within the given city.
	 */
	public boolean transitSearch(TransitRoutePlanOption option) {
		if (destroyed) {
			return false;
		}
		final TransitRouteResult result = new TransitRouteResult();
		List<TransitRouteLine> routes = new ArrayList<TransitRouteLine>();
		LatLng from = option.from.location, to = option.to.location;
		for (BusData.Line line : BusData.get().lines) {
			int board = nearest(line, from), alight = nearest(line, to);
			if (board >= 0 && alight > board) {
				routes.add(route(line, from, board, alight, to));
			}
		}
		Collections.sort(routes, new Comparator<TransitRouteLine>() {
			public int compare(TransitRouteLine a, TransitRouteLine b) {
				return a.duration - b.duration;
			}
		});
		if (!routes.isEmpty()) {
			result.routeLines = routes.subList(0, Math.min(MAX_ROUTES, routes.size()));
		}
		handler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static int nearest(BusData.Line line, LatLng point) {
		int best = -1;
		double bestDistance = MAX_WALK_METRES;
		for (int i = 0; i < line.stops.size(); i++) {
			double d = DistanceUtil.getDistance(point, location(line.stops.get(i)));
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	private static TransitRouteLine route(BusData.Line line, LatLng from, int board, int alight, LatLng to) {
		BusData.Station boardStop = line.stops.get(board), alightStop = line.stops.get(alight);
		TransitRouteLine route = new TransitRouteLine();
		route.steps.add(walk(node(null, from), node(boardStop.name, location(boardStop))));
		double metres = 0;
		for (int i = board; i < alight; i++) {
			metres += DistanceUtil.getDistance(location(line.stops.get(i)), location(line.stops.get(i + 1)));
		}
		TransitStep bus = new TransitStep();
		bus.stepType = TransitStep.TransitRouteStepType.BUSLINE;
		bus.entrance = node(boardStop.name, location(boardStop));
		bus.exit = node(alightStop.name, location(alightStop));
		bus.vehicleInfo = new VehicleInfo();
		bus.vehicleInfo.setTitle(line.no);
		bus.vehicleInfo.setUid(line.uid);
		bus.vehicleInfo.setPassStationNum(alight - board);
		bus.instructions = "乘坐" + line.no + ",经过" + (alight - board) + "站,到达" + alightStop.name;
		bus.distance = (int) Math.round(metres);
		bus.duration = (int) Math.round(metres / line.speedMpm * 60);
		route.steps.add(bus);
		route.steps.add(walk(node(alightStop.name, location(alightStop)), node(null, to)));
		for (TransitStep step : route.steps) {
			route.distance += step.distance;
			route.duration += step.duration;
		}
		return route;
	}

	private static TransitStep walk(RouteNode entrance, RouteNode exit) {
		TransitStep step = new TransitStep();
		step.stepType = TransitStep.TransitRouteStepType.WAKLING;
		step.entrance = entrance;
		step.exit = exit;
		step.distance = (int) Math.round(DistanceUtil.getDistance(entrance.getLocation(), exit.getLocation()));
		step.duration = (int) Math.round(step.distance / WALK_METRES_PER_SECOND);
		step.instructions = "步行" + step.distance + "米";
		return step;
	}

	private static RouteNode node(String title, LatLng location) {
		RouteNode node = new RouteNode();
		node.setTitle(title);
		node.setLocation(location);
		return node;
	}

	private static LatLng location(BusData.Station station) {
		return new LatLng(station.lat, station.lng);
	}
}
