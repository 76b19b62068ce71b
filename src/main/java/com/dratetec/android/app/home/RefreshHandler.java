/*
 * Handles the delayed refresh that BusLinePage schedules. On any message, while autoRefresh is
 * set, it queries the passing lines for the stop again using action 1.
 */
package com.dratetec.android.app.home;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final BusLinePage page;
	RefreshHandler(BusLinePage page) {
		this.page = page;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (page.autoRefresh) {
			page.busLineProvider.searchStationPasses(1,page.stop.uid);
		}
	}

}
