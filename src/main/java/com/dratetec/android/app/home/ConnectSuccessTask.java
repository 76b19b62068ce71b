/*
 * Runs after ConnectPage's connect delay. It clears busy, sets connected to 1, and relabels the
 * button to disconnect with black text again.
 */
package com.dratetec.android.app.home;

import android.graphics.Color;

class ConnectSuccessTask implements Runnable {
	final ConnectPage page;
	ConnectSuccessTask(ConnectPage page) {
		this.page = page;
	}
	@Override
	public void run() {
		page.busy = false;
		page.connected = 1;
		page.stateText.setText("状态：已连接");
		page.connectButton.setText("断开连接");
		page.connectButton.setTextColor(Color.BLACK);		
	}
}
