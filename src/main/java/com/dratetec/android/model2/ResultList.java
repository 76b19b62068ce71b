/*
 * Wraps a list of Link objects, keeping the passed reference without copying it.
 */
package com.dratetec.android.model2;

import java.util.ArrayList;

public class ResultList {
	private ArrayList<Link> links;

	public ResultList(ArrayList<Link> links) {
		this.links = links;
	}
}
