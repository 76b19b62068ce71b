package com.dratetec.android.app.home;

/**
 * Re-enables the listener's reload button; it is posted 1000 ms after the button is disabled.
 */
class ReloadEnabler implements Runnable {
	final ReloadButtonListener listener;

	ReloadEnabler(ReloadButtonListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.reloadButton.setEnabled(true);
	}
}
