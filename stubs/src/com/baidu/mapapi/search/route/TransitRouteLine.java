// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.TransitRouteLine (one transit route and its steps).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK's route line, this stub has no start and end nodes; the first step's
 * entrance and the last step's exit hold those points.
 */
public class TransitRouteLine {
	final List<TransitStep> steps = new ArrayList<TransitStep>();
	int distance;
	int duration;

	public List<TransitStep> getAllStep() {
		return steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public static class TransitStep {
		TransitRouteStepType stepType;
		VehicleInfo vehicleInfo;
		RouteNode entrance;
		RouteNode exit;
		String instructions;
		int distance;
		int duration;

		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		public TransitRouteStepType getStepType() {
			return stepType;
		}

		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public RouteNode getExit() {
			return exit;
		}

		public String getInstructions() {
			return instructions;
		}

		public int getDistance() {
			return distance;
		}

		public int getDuration() {
			return duration;
		}
	}
}
