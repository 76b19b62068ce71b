/*
 * Android Base64 wrappers: decode accepts line-broken input, and encode emits one line without
 * breaks.
 */
package com.dratetec.android.tools;

import android.util.Base64;

public class Base64Util {

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
