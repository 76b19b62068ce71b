// Stand-in for Baidu map SDK com.baidu.mapapi.map.BitmapDescriptor (names a marker image).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;
	final String assetName;
	boolean recycled;

	BitmapDescriptor(int resourceId, String assetName) {
		this.resourceId = resourceId;
		this.assetName = assetName;
	}

	public void recycle() {
		recycled = true;
	}
}
