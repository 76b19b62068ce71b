/*
 * Forwards each broadcast it receives to the listener held by its WapConnectionManager, and does
 * nothing while that manager has no listener.
 */
package com.app.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
	final WapConnectionManager manager;
	ConnectivityReceiver(WapConnectionManager manager){
		this.manager = manager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(manager.listener != null)manager.listener.onConnectivityChanged(context, intent);
	}
}
