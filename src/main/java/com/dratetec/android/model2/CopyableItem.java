/*
 * Holds one name String, written through its setter.
 */
package com.dratetec.android.model2;

public class CopyableItem {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
