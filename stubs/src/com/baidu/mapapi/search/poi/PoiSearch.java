// Stand-in for Baidu search SDK com.baidu.mapapi.search.poi.PoiSearch: finds the stations of the stubs bus data whose name holds the keyword.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratetec.stubs.BusData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed) {
			return false;
		}
		final PoiResult result = new PoiResult();
		BusData data = BusData.get();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (BusData.Station station : data.stations) {
			// This stub ignores the option's city and returns every matching station at once,
			// while the Baidu SDK searches within that city and returns its results in pages.
			if (option.keyword != null && option.keyword.length() > 0 && station.name.contains(option.keyword)) {
				PoiInfo poi = new PoiInfo();
				poi.name = station.name;
				poi.uid = station.uid;
				poi.location = new LatLng(station.lat, station.lng);
				poi.type = PoiInfo.POITYPE.BUS_STATION;
				List<String> lines = new ArrayList<String>();
				for (BusData.Line line : data.lines) {
					if (line.stops.contains(station) && !lines.contains(line.no)) {
						lines.add(line.no);
					}
				}
				poi.address = TextUtils.join(";", lines);
				found.add(poi);
			}
		}
		if (!found.isEmpty()) {
			result.allPoi = found;
		}
		handler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
