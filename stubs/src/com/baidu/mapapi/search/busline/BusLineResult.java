// Stand-in for Baidu search SDK com.baidu.mapapi.search.busline.BusLineResult (one bus line with its stations).
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineResult {
	String busLineName;
	Date startTime;
	Date endTime;
	final List<BusStation> stations = new ArrayList<BusStation>();

	public String getBusLineName() {
		return busLineName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public List<BusStation> getStations() {
		return stations;
	}

	public static class BusStation extends RouteNode {
	}
}
