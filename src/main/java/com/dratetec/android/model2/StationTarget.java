/*
 * Identifies a stop on a line by line id, station id and guid, all fixed at construction. The line
 * and station display names can be filled in later and are null until then.
 */
package com.dratetec.android.model2;

public class StationTarget {
	private String lineId;
	private String stationId;
	private String guid;
	private String lineName;
	private String stationName;

	public StationTarget(String lineId, String stationId, String guid) {
		this.lineId = lineId;
		this.stationId = stationId;
		this.guid = guid;
	}

	public String getLineId() {
		return lineId;
	}

	public String getStationId() {
		return stationId;
	}

	public String getGuid() {
		return guid;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}
