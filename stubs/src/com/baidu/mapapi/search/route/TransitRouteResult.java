// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.TransitRouteResult.
package com.baidu.mapapi.search.route;

import java.util.List;

public class TransitRouteResult {
	List<TransitRouteLine> routeLines;

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
