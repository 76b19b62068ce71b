package com.dratetec.android.app.home;

/**
 * Re-enables the reload button held by an ErrorButtonAnimListener when its delayed post fires.
 */
class ReloadEnableRunnable implements Runnable {
	final ErrorButtonAnimListener animListener;
	
	ReloadEnableRunnable(ErrorButtonAnimListener animListener) {
		this.animListener = animListener;
	}
	
	@Override
	public void run() {
		animListener.button.setEnabled(true);
	}
}
