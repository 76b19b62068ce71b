/*
 * Any delivered message, whatever its what code, calls allowScreenOff and then dismisses
 * alertDialog if one is set. The no-argument Handler constructor binds it to the creating thread's
 * Looper.
 */
package com.dratetec.android;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final MainActivity activity;
	
	DismissHandler(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		activity.allowScreenOff();	

		if (activity.alertDialog != null) {
			activity.alertDialog.dismiss();
		}			
	}
}
