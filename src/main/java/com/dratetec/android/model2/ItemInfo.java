/*
 * Point of interest whose id, latitude and longitude are fixed at construction. Its rating starts
 * at 0 and can change later.
 */
package com.dratetec.android.model2;

public class ItemInfo {
	private int id;
	private double latitude;
	private double longitude;
	private float rating;

	public ItemInfo(int id, double latitude, double longitude) {
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}
}
