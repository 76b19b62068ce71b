/*
 * Map marker data: index, title, a Point position, a bounds Point and a vertical offset.
 */
package com.dratetec.android.model2;

import android.graphics.Point;

public class MapMarker {
	private int index;
	private int width;
	private int height;
	private String title;
	private Point position;
	private Point bounds;
	private int offsetY;

	public MapMarker(int index, int distance, String title, Point position) {
		this.index = index;
		// The single distance argument sets both width and height, so a new marker is square; for
		// example, 40 gives 40 by 40 until setHeight changes the height alone.
		this.width = distance;
		this.height = distance;
		this.title = title;
		this.position = position;
	}

	public Point getPosition() {
		return position;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Point getBounds() {
		return bounds;
	}

	public void setBounds(Point bounds) {
		this.bounds = bounds;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
}
