/*
 * On dialog cancel, removes the activity dismissHandler's pending what-0 messages so no queued
 * dismiss arrives later, then calls allowScreenOff.
 */
package com.dratetec.android;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final MainActivity activity;
	
	DialogCancelListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissHandler.removeMessages(0);
		activity.allowScreenOff();
	}
}
