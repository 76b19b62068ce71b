/*
 * Mutable result object passed to PageListener callbacks and BasePage.onAction. It holds a
 * position, URL, arbitrary payload, a list of entries, a note, an index, a timestamp and a code.
 */
package com.dratetec.android.model2;

import java.util.ArrayList;

public class RecordData {
	private int position;
	private String url;
	private Object payload;
	/**
	 * Null until setEntries runs, so getEntries can return null.
	 */
	private ArrayList<Object> entries;
	private String note;
	private int index;
	private long timestamp;
	private String code;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public ArrayList<Object> getEntries() {
		return entries;
	}

	/**
	 * Stores the list reference as given, so later edits by the caller are visible through
	 * getEntries.
	 */
	public void setEntries(ArrayList<Object> entries) {
		this.entries = entries;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
