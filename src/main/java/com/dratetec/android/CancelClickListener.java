/*
 * Click handler that dismisses the dialog and then calls the callback's onHide.
 * ConfirmClickListener does the same but calls onShow.
 */
package com.dratetec.android;

import android.app.Dialog;
import android.view.View;

import com.dratetec.android.model2.ActionListener;

/** 取消点击事件 */
class CancelClickListener implements View.OnClickListener {
	final MainActivity activity;
	final Dialog dialog;
	final ActionListener callback;
	
	CancelClickListener(MainActivity activity, Dialog dialog, ActionListener callback) {
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		
		// A null callback is allowed; the click then only dismisses the dialog.
		if(callback != null) {
			callback.onHide();
		}
	}
	
}
