/*
 * Reads resultStatus out of a semicolon-separated result string; getResultStatus stays null until
 * parse finds one.
 */
package com.dratetec.android.tools;

public class PayResult {
	private final String raw;
	private String resultStatus;

	public PayResult(String raw) {
		this.raw = raw;
	}

	public void parse() {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				// Keeps the text between the first "{" and the last "}", e.g. "resultStatus={ab}"
				// gives "ab"; a later matching part overwrites an earlier one.
				resultStatus = value.substring(value.indexOf("{") + 1, value.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
