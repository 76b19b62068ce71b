/*
 * Pairs a title with a URL, both set once in the constructor.
 */
package com.dratetec.android.model2;

public class Link {
	private String title;
	private String url;

	public Link(String title, String url) {
		this.title = title;
		this.url = url;
	}
}
