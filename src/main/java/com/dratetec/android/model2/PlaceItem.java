/*
 * Search-result place with a name and coordinates stored as microdegrees, plus rank, description,
 * category, image URL, count, an arbitrary data object and a selection flag that starts false.
 */
package com.dratetec.android.model2;

public class PlaceItem {
	private String name;
	private double latE6;
	private double lngE6;
	private int rank;
	private String description;
	private String category;
	private String imageUrl;
	private int count;
	private Object data;
	private boolean selected;

	/**
	 * The coordinates must already be multiplied by one million, because the getters divide by
	 * 1E6.
	 */
	public PlaceItem(String name, double latE6, double lngE6) {
		this.name = name;
		this.latE6 = latE6;
		this.lngE6 = lngE6;
	}

	public String getName() {
		return name;
	}

	/**
	 * Converts stored microdegrees to degrees; for example, a latE6 of 39915000 gives 39.915.
	 */
	public double getLatitude() {
		return latE6 / 1E6;
	}

	public double getLongitude() {
		return lngE6 / 1E6;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
