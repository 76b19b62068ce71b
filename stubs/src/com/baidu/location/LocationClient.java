// Stand-in for Baidu location SDK com.baidu.location.LocationClient: gets no fix by itself; deliver() hands one to the started clients.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!STARTED.contains(this)) {
			STARTED.add(this);
		}
	}

	public void stop() {
		STARTED.remove(this);
	}

	/** The device's fix: goes to the listeners of every started client. */
	public static void deliver(BDLocation location) {
		for (LocationClient client : new ArrayList<LocationClient>(STARTED)) {
			for (BDLocationListener listener : client.listeners) {
				listener.onReceiveLocation(location);
			}
		}
	}
}
