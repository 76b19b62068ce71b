// Stand-in for Baidu map SDK com.baidu.mapapi.map.Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;
	Bundle extraInfo;

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
