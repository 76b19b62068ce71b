/*
 * Group with an id and name that keeps LocationInfo items in insertion order.
 */
package com.dratetec.android.model2;

import java.util.ArrayList;

public class GroupList {
	/**
	 * Created empty, so size() starts at 0 and addItem can always append.
	 */
	private ArrayList<LocationInfo> items = new ArrayList<LocationInfo>();
	private String groupId;
	private String groupName;

	public void addItem(LocationInfo item) {
		items.add(item);
	}

	/**
	 * Throws IndexOutOfBoundsException for any index outside 0 to size()-1.
	 */
	public LocationInfo getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
