/*
 * ReportTask that always uses the application context instead of the caller's. It also provides
 * EmptyCallback, an HttpCallback whose two methods do nothing, so callers override only the one
 * they need.
 */
package com.dratetec.android.image;

import android.content.Context;

import com.app.http.HttpRequestTask;
import com.app.http.ReportTask;

import org.apache.http.Header;

public class DrateTecTask extends ReportTask {

	public DrateTecTask(Context context) {
		super(context.getApplicationContext());
	}

	public static class EmptyCallback implements HttpRequestTask.HttpCallback {
		public void onResponse(int code, String text, byte[] data) {
		}

		public void onHeaders(Header[] headers, String url) {
		}
	}
}
