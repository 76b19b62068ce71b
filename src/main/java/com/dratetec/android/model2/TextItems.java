/*
 * Holds a text String and a list of String items, keeping the list by reference.
 */
package com.dratetec.android.model2;

import java.util.ArrayList;

public class TextItems {
	private String text;
	private ArrayList<String> items;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}
}
