/*
 * Carries a source page number, a payload, a list of extras, flags, a code and text. The source
 * page is -1 when the no-argument constructor is used. withPayload and withCode return this, so
 * calls chain, as in new Options(3).withPayload(x).withCode(7).
 */
package com.dratetec.android.model2;

import java.util.ArrayList;

/**
 * 页面跳转时传给目标页面的参数
 */
public class Options {

	private int sourcePage = -1;
	private Object payload;
	private ArrayList<Object> extras;
	private int flags;
	private int code;
	private String text;

	public Options() {
	}

	public Options(int sourcePage) {
		this.sourcePage = sourcePage;
	}

	public int getSourcePage() {
		return sourcePage;
	}

	public Options withPayload(Object payload) {
		this.payload = payload;
		return this;
	}

	public Object getPayload() {
		return payload;
	}

	@SuppressWarnings("unchecked")
	public void setExtras(ArrayList<?> extras) {
		// Unchecked cast of the list reference, stored without copying; elements are read back as
		// Object whatever their declared type.
		this.extras = (ArrayList<Object>) extras;
	}

	public ArrayList<Object> getExtras() {
		return extras;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public Options withCode(int code) {
		this.code = code;
		return this;
	}

	public int getCode() {
		return code;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
