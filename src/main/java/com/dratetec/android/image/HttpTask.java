/*
 * Wraps an inherited task: callers pass cache options, then a URL and method, then call start to
 * send it. setPaused(true) calls cancel(true); setPaused(false) does nothing.
 */
package com.dratetec.android.image;

import android.content.Context;

public class HttpTask extends DrateTecTask {

	public HttpTask(Context context) {
		super(context);
	}

	public void setOptions(boolean enabled, int mode) {
		setCache(enabled, mode);
	}

	public void setUrl(String url, int method) {
		setRequest(url, method);
	}

	public void start() {
		send();
	}

	public void setPaused(boolean paused) {
		if (paused) {
			cancel(true);
		}
	}
}
