package com.dratetec.android.app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.dratetec.android.model2.PageListener;
import com.dratetec.android.model2.PlaceList;
import com.dratetec.android.model2.RecordData;
import com.dratetec.stubs.BusData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultRouteSearcherTest {
	private final List<Integer> ids = new ArrayList<Integer>();
	private final List<Integer> states = new ArrayList<Integer>();
	private final List<RecordData> results = new ArrayList<RecordData>();
	private DefaultRouteSearcher searcher;
	private BusData.Line line;

	@Before
	public void setUp() {
		searcher = new DefaultRouteSearcher();
		searcher.setListener(new PageListener() {
			public void onActionPerformed(int requestId, int state, RecordData data) {
				ids.add(requestId);
				states.add(state);
				results.add(data);
			}

			public void onActionCancelled(int requestId, int state, RecordData data) {
			}
		});
		line = BusData.get().lines.get(0);
	}

	private void answer() {
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
	}

	@Test
	public void lineByUidHasItsStationsInOrder() {
		searcher.queryPlace(5, "沈阳", line.uid);
		answer();
		assertEquals(5, (int) ids.get(0));
		assertEquals(0, (int) states.get(0));
		BusLineResult result = (BusLineResult) results.get(0).getPayload();
		assertEquals(line.name, result.getBusLineName());
		assertEquals(line.stops.size(), result.getStations().size());
		for (int i = 0; i < line.stops.size(); i++) {
			assertEquals(line.stops.get(i).name, result.getStations().get(i).getTitle());
			assertEquals(line.stops.get(i).lat, result.getStations().get(i).getLocation().latitude, 1e-9);
		}
	}

	@Test
	public void unknownLineFails() {
		searcher.queryPlace(6, "沈阳", "no-such-line");
		answer();
		assertEquals(-1, (int) states.get(0));
		assertEquals("没有搜索到相关信息！", results.get(0).getUrl());
	}

	@Test
	public void stationSearchFindsNamesHoldingTheKeyword() {
		BusData.Station station = line.stops.get(1);
		String keyword = station.name.substring(1);
		searcher.deletePlace(7, "沈阳", keyword);
		answer();
		assertEquals(0, (int) states.get(0));
		List<PoiInfo> pois = ((PlaceList) results.get(0).getPayload()).getPois();
		int expected = 0;
		for (BusData.Station s : BusData.get().stations) {
			if (s.name.contains(keyword)) {
				expected++;
			}
		}
		assertEquals(expected, pois.size());
		boolean found = false;
		for (PoiInfo poi : pois) {
			assertTrue(poi.name.contains(keyword));
			if (poi.uid.equals(station.uid)) {
				found = true;
				assertTrue(poi.address.contains(line.no));
				assertEquals(station.lng, poi.location.longitude, 1e-9);
			}
		}
		assertTrue(found);
	}

	@Test
	public void routeWalksToTheLineRidesAndWalksOn() {
		BusData.Station board = line.stops.get(0), alight = line.stops.get(2);
		searcher.searchRoute(8, "沈阳", PlanNode.withLocation(new LatLng(board.lat + 0.001, board.lng)),
				PlanNode.withLocation(new LatLng(alight.lat, alight.lng - 0.001)));
		answer();
		assertEquals(0, (int) states.get(0));
		TransitRouteLine route = ((TransitRouteResult) results.get(0).getPayload()).getRouteLines().get(0);
		List<TransitStep> steps = route.getAllStep();
		assertEquals(3, steps.size());
		assertEquals(TransitRouteStepType.WAKLING, steps.get(0).getStepType());
		assertEquals(TransitRouteStepType.WAKLING, steps.get(2).getStepType());
		TransitStep bus = steps.get(1);
		assertEquals(TransitRouteStepType.BUSLINE, bus.getStepType());
		assertEquals(line.uid, bus.getVehicleInfo().getUid());
		assertEquals(2, bus.getVehicleInfo().getPassStationNum());
		assertEquals(board.name, bus.getEntrance().getTitle());
		assertEquals(alight.name, bus.getExit().getTitle());
		String instructions = bus.getInstructions();
		assertEquals(line.no, instructions.substring(2, instructions.indexOf(",")));
		assertEquals(111, steps.get(0).getDistance(), 2);
		assertEquals(route.getDistance(), steps.get(0).getDistance() + bus.getDistance() + steps.get(2).getDistance());
		assertTrue(route.getDuration() > bus.getDuration());
	}

	@Test
	public void backwardsTripRidesTheReverseLine() {
		BusData.Station from = line.stops.get(2), to = line.stops.get(0);
		searcher.searchRoute(9, "沈阳", PlanNode.withLocation(new LatLng(from.lat, from.lng)),
				PlanNode.withLocation(new LatLng(to.lat, to.lng)));
		answer();
		TransitRouteLine route = ((TransitRouteResult) results.get(0).getPayload()).getRouteLines().get(0);
		assertEquals(line.rid, route.getAllStep().get(1).getVehicleInfo().getUid());
	}

	@Test
	public void noLineNearBothEndsFails() {
		searcher.searchRoute(10, "沈阳", PlanNode.withLocation(new LatLng(40.0, 120.0)),
				PlanNode.withLocation(new LatLng(line.stops.get(0).lat, line.stops.get(0).lng)));
		answer();
		assertEquals(-1, (int) states.get(0));
	}

	@Test
	public void releasedSearcherDropsPendingAnswersAndStillSearches() {
		searcher.queryPlace(11, "沈阳", line.uid);
		searcher.release();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		searcher.queryPlace(12, "沈阳", line.uid);
		answer();
		assertEquals(12, (int) ids.get(0));
	}
}
