/*
 * Each search kind keeps a FIFO of request ids. A search appends its id and the next callback of
 * that kind polls the oldest one, so results are matched to ids purely by the order they arrive.
 * The Baidu search objects are created on first use with one listener each. release destroys them
 * and clears all three queues, and both clearResults and destroy just call release. deliver
 * reports a null result as code -1 with a not-found text and anything else as code 0 with the
 * result as payload.
 */
package com.dratetec.android.app.control;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.dratetec.android.model2.PageListener;
import com.dratetec.android.model2.PlaceList;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RouteSearcher;

import java.util.LinkedList;

/**
 * Runs the Baidu place, transit route and bus line searches for a page and hands each result to
 * the page's listener under the request id the page passed.
 */
public class DefaultRouteSearcher implements RouteSearcher {
	private static final String NOT_FOUND = "没有搜索到相关信息！";

	private PageListener listener;
	private PoiSearch poiSearch;
	private RoutePlanSearch routePlanSearch;
	private BusLineSearch busLineSearch;
	/**
	 * Pending ids, one queue per search type. Pairing is correct only if callbacks come back in
	 * the order the searches were issued.
	 */
	private final LinkedList<Integer> placeRequests = new LinkedList<Integer>();
	private final LinkedList<Integer> routeRequests = new LinkedList<Integer>();
	private final LinkedList<Integer> lineRequests = new LinkedList<Integer>();

	@Override
	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	@Override
	public void searchPlace(int requestId, String city, String keyword) {
		// The PoiSearch and its listener are made once and reused until release sets the field
		// back to null.
		if (poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
			poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
				public void onGetPoiResult(PoiResult result) {
					PlaceList places = null;
					// A result without POIs goes on as null, which deliver reports as not found.
					// Otherwise every POI is copied into a PlaceList.
					if (result.getAllPoi() != null) {
						places = new PlaceList();
						for (PoiInfo poi : result.getAllPoi()) {
							places.addPoi(poi);
						}
					}
					deliver(placeRequests.poll(), places);
				}
			});
		}
		// The id is queued before the search starts, so it is already present when the callback
		// polls.
		placeRequests.add(requestId);
		poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
	}

	@Override
	public void searchRoute(int requestId, String city, PlanNode from, PlanNode to) {
		if (routePlanSearch == null) {
			routePlanSearch = RoutePlanSearch.newInstance();
			routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				public void onGetTransitRouteResult(TransitRouteResult result) {
					// A transit result with no route lines counts as not found.
					deliver(routeRequests.poll(), result.getRouteLines() != null ? result : null);
				}
			});
		}
		routeRequests.add(requestId);
		routePlanSearch.transitSearch(new TransitRoutePlanOption().city(city).from(from).to(to));
	}

	@Override
	public void searchBusLine(int requestId, String city, String uid) {
		if (busLineSearch == null) {
			busLineSearch = BusLineSearch.newInstance();
			busLineSearch.setOnGetBusLineSearchResultListener(new OnGetBusLineSearchResultListener() {
				public void onGetBusLineResult(BusLineResult result) {
					// A bus line result without a line name counts as not found.
					deliver(lineRequests.poll(), result.getBusLineName() != null ? result : null);
				}
			});
		}
		lineRequests.add(requestId);
		busLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(uid));
	}

	/**
	 * With no listener the result is dropped, although its id has already been polled from its
	 * queue.
	 */
	private void deliver(int requestId, Object payload) {
		if (listener == null) {
			return;
		}
		RecordData data = new RecordData();
		if (payload == null) {
			// The not-found text travels in RecordData's url field, with action code -1.
			data.setUrl(NOT_FOUND);
			listener.onActionPerformed(requestId, -1, data);
		} else {
			data.setPayload(payload);
			listener.onActionPerformed(requestId, 0, data);
		}
	}

	@Override
	public void clearResults() {
		release();
	}

	@Override
	public void release() {
		// Queued ids are dropped together with the search objects, so a later search rebuilds its
		// object and starts a fresh queue.
		placeRequests.clear();
		routeRequests.clear();
		lineRequests.clear();
		if (poiSearch != null) {
			poiSearch.destroy();
			poiSearch = null;
		}
		if (routePlanSearch != null) {
			routePlanSearch.destroy();
			routePlanSearch = null;
		}
		if (busLineSearch != null) {
			busLineSearch.destroy();
			busLineSearch = null;
		}
	}

	@Override
	public void destroy() {
		release();
	}
}
