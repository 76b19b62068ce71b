/*
 * Key listener for the activity's dialog that consumes only the search key.
 */
package com.dratetec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final MainActivity activity;
	
	DialogKeyListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		// Back dismisses alertDialog, drops pending what-0 dismiss messages and allows screen-off,
		// yet still returns false, so the dialog's own back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activity.alertDialog != null) {
				activity.alertDialog.dismiss();
			}
			activity.dismissHandler.removeMessages(0);					
			activity.allowScreenOff();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 拦截搜索键
			consumed = true;
		}
		
		return consumed;
	} 	
}
