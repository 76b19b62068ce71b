/*
 * Re-enables the listener's reload button; ReloadAnimationListener posts it to run 1000 ms after
 * disabling that button.
 */
package com.dratetec.android;

// 控制去抖动
class ButtonEnableRunnable implements Runnable {

	final ReloadAnimationListener animationListener;
	
	ButtonEnableRunnable(ReloadAnimationListener listener) {
		this.animationListener = listener;
	}
	
	@Override
	public void run() {
		animationListener.button.setEnabled(true);
	}
	
}
