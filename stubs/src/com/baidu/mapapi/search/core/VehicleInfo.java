// Stand-in for Baidu search SDK com.baidu.mapapi.search.core.VehicleInfo (the line of a bus step).
package com.baidu.mapapi.search.core;

public class VehicleInfo {
	private String title;
	private String uid;
	private int passStationNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public void setPassStationNum(int passStationNum) {
		this.passStationNum = passStationNum;
	}
}
