/*
 * Callback interface that receives an integer state and a body String.
 */
package com.dratetec.android.image;

public interface ResultCallback {
	void onResult(int state, String body);
}
