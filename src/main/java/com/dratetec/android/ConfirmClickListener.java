/*
 * Click handler that dismisses the dialog, then calls the callback's onShow. CancelClickListener
 * is its counterpart and calls onHide.
 */
package com.dratetec.android;

import android.app.Dialog;
import android.view.View;

import com.dratetec.android.model2.ActionListener;

/** 确认点击事件 */
class ConfirmClickListener implements View.OnClickListener {
	final MainActivity activity;
	final Dialog dialog;
	final ActionListener callback;
	
	ConfirmClickListener(MainActivity activity, Dialog dialog, ActionListener callback) {
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		
		// With a null callback, the click only dismisses the dialog.
		if(callback != null) {
			callback.onShow();
		}
	}
	
}
