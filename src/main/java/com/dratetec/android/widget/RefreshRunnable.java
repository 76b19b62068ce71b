/*
 * Clears the view's refreshing flag before telling the listener that the refresh ended.
 */
package com.dratetec.android.widget;

class RefreshRunnable implements Runnable {
	final BrowserView view;

	RefreshRunnable(BrowserView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.refreshing = false;
		view.webChangedListener.onRefreshEnded(view);
	}
}
