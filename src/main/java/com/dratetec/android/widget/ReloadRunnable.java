/*
 * When run, reloads whatever url the view holds at that time.
 */
package com.dratetec.android.widget;

class ReloadRunnable implements Runnable {
	final BrowserView view;

	ReloadRunnable(BrowserView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadPage(view.url);
	}
}
