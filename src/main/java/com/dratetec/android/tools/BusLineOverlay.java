/*
 * Turns a bus line search result into station-icon markers, one per station with a known location,
 * for OverlayManager to place on the map; both click handlers report every click as unhandled.
 */
package com.dratetec.android.tools;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay extends OverlayManager {
	private BusLineResult result;

	public BusLineOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(BusLineResult result) {
		this.result = result;
	}

	@Override
	public List<OverlayOptions> createOverlayOptions() {
		// A null result or station list yields null rather than an empty list.
		if (result == null || result.getStations() == null) {
			return null;
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		for (int i = 0; i < result.getStations().size(); i++) {
			BusLineResult.BusStation station = result.getStations().get(i);
			if (station == null || station.getLocation() == null) {
				continue;
			}
			Bundle info = new Bundle();
			// index is the station's position in the full list, so skipped stations leave gaps:
			// stations 0, 1 and 2, with 1 lacking a location, give markers 0 and 2.
			info.putInt("index", i);
			options.add(new MarkerOptions().position(station.getLocation()).extraInfo(info)
					.icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_bus_station.png")));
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
