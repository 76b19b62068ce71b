/*
 * Mutable description of one location. It holds text fields for tag, detail, summary, name, region
 * and street, int count, total and distance, a double rating, a postcode and an
 * android.graphics.Point.
 */
package com.dratetec.android.model2;

import android.graphics.Point;

public class LocationInfo {
	private String tag;
	private String detail;
	private String summary;
	private String name;
	private int count;
	private int total;
	private int distance;
	private String region;
	private String street;
	/**
	 * Starts as an empty string rather than null, unlike the other String fields, so getPostcode
	 * returns non-null until setPostcode(null) is called.
	 */
	private String postcode = "";
	private double rating;
	private Point location;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	/**
	 * getPosition and setLocation read and write the same location field. The Point is returned by
	 * reference, so changing its x or y changes this object's position.
	 */
	public Point getPosition() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}
}
