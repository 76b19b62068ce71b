// Stand-in for Baidu search SDK com.baidu.mapapi.search.core.PoiInfo (one place found).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String uid;
	public String address;
	public String postCode;
	public LatLng location;
	public POITYPE type = POITYPE.POINT;

	public enum POITYPE {
		/**
		 * Only two of the Baidu SDK's POI kinds are declared in this stub; the SDK also has
		 * bus-line and subway kinds.
		 */
		POINT(0), BUS_STATION(1);

		private final int value;

		POITYPE(int value) {
			this.value = value;
		}

		public int getInt() {
			return value;
		}
	}
}
