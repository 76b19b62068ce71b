/*
 * Holds two ints fixed at construction and a map from int keys to arbitrary values. get returns
 * null for a key never put, and put overwrites a duplicate key.
 */
package com.dratetec.android.model2;

import java.util.HashMap;

public class KeyValueStore {
	private int first;
	private int second;
	private HashMap<Integer, Object> values = new HashMap<Integer, Object>();

	public KeyValueStore(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public int getFirst() {
		return first;
	}

	public void put(int key, Object value) {
		values.put(key, value);
	}

	public Object get(int key) {
		return values.get(key);
	}
}
