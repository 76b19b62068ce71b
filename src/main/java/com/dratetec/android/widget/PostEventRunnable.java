/*
 * When run, passes a web event's command and parameters to the BrowserView's listener.
 */
package com.dratetec.android.widget;

class PostEventRunnable implements Runnable {
	final BrowserView view;
	final int cmd;
	final String[] params;

	PostEventRunnable(BrowserView view, int cmd, String[] params) {
		this.view = view;
		this.cmd = cmd;
		this.params = params;
	}

	@Override
	public void run() {
		view.webChangedListener.onWebEvent(view, cmd, params);
	}
}
