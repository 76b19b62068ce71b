/*
 * Groups RecordInfo entries under a long id. The list starts empty, and getRecords returns the
 * live list, so callers can modify it directly.
 */
package com.dratetec.android.model2;

import java.util.ArrayList;
import java.util.List;

public class RecordGroup {
	private long groupId;
	private List<RecordInfo> records = new ArrayList<RecordInfo>();

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void addRecord(RecordInfo record) {
		records.add(record);
	}

	public List<RecordInfo> getRecords() {
		return records;
	}
}
