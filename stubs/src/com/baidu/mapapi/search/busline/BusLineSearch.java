// Stand-in for Baidu search SDK com.baidu.mapapi.search.busline.BusLineSearch: finds the line by uid in the stubs bus data.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.dratetec.stubs.BusData;

import java.util.Calendar;
import java.util.Date;

public class BusLineSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetBusLineSearchResultListener listener;
	private boolean destroyed;

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchBusLine(BusLineSearchOption option) {
		if (destroyed) {
			return false;
		}
		final BusLineResult result = new BusLineResult();
		// The option's city is ignored in this stub, while the Baidu SDK searches within that
		// city.
		BusData.Line line = BusData.get().line(option.uid);
		if (line != null) {
			result.busLineName = line.name;
			result.startTime = today(line.first);
			result.endTime = today(line.last);
			for (BusData.Station stop : line.stops) {
				BusLineResult.BusStation station = new BusLineResult.BusStation();
				station.setTitle(stop.name);
				station.setLocation(new LatLng(stop.lat, stop.lng));
				result.stations.add(station);
			}
		}
		handler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetBusLineResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static Date today(String hhmm) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
