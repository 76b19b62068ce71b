/*
 * Runs after ConnectPage's disconnect delay. It clears busy, sets connected to 0, and restores the
 * connect label with black text.
 */
package com.dratetec.android.app.home;

import android.graphics.Color;

class ConnectFailTask implements Runnable {
	final ConnectPage page;
	ConnectFailTask(ConnectPage page) {
		this.page = page;
	}
	@Override
	public void run() {
		page.busy = false;
		page.connected = 0;
		page.stateText.setText("状态：已断开连接");
		page.connectButton.setText("开始连接");
		page.connectButton.setTextColor(Color.BLACK);		
	}
}
