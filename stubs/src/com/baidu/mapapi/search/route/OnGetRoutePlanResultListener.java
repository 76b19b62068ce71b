// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.OnGetRoutePlanResultListener.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetTransitRouteResult(TransitRouteResult result);
}
