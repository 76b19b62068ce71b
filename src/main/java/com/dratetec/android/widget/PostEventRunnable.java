package com.dratetec.android.widget;

class PostEventRunnable implements Runnable {
	final BrowserView view;
	final int appendCmd;
	final String[] params;

	PostEventRunnable(BrowserView view, int appendCmd, String[] params) {
		this.view = view;
		this.appendCmd = appendCmd;
		this.params = params;
	}

	@Override
	public void run() {
		view.webChangedListener.onWebEvent(view, appendCmd, params);
	}
}
