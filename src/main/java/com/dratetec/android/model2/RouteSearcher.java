/*
 * Search operations for places, routes between two Baidu PlanNodes and bus lines, each keyed by a
 * requestId and a city. A PageListener is registered through setListener.
 */
package com.dratetec.android.model2;

import com.baidu.mapapi.search.route.PlanNode;

public interface RouteSearcher {
	void setListener(PageListener listener);

	void searchPlace(int requestId, String city, String keyword);

	void searchRoute(int requestId, String city, PlanNode from, PlanNode to);

	void searchBusLine(int requestId, String city, String uid);

	void clearResults();

	void release();

	void destroy();
}
