/*
 * Keeps two independent lists, filled by separate add calls: PlaceItem results and Baidu PoiInfo
 * results. The counts and indexes of the two lists need not match.
 */
package com.dratetec.android.model2;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

public class PlaceList {
	private ArrayList<PlaceItem> places = new ArrayList<PlaceItem>();
	private ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();

	public void addPlace(PlaceItem item) {
		places.add(item);
	}

	public PlaceItem getPlace(int index) {
		return places.get(index);
	}

	public int getPlaceCount() {
		return places.size();
	}

	public void addPoi(PoiInfo poi) {
		pois.add(poi);
	}

	public PoiInfo getPoi(int index) {
		return pois.get(index);
	}

	public int getPoiCount() {
		return pois.size();
	}

	/**
	 * Returns the live list, so any change the caller makes shows up in getPoiCount and getPoi.
	 */
	public ArrayList<PoiInfo> getPois() {
		return pois;
	}
}
