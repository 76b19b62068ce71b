/*
 * Click handler that dismisses its dialog first, then notifies the optional callback through
 * onShow. FinishClickListener differs only by calling onHide.
 */
package com.dratetec.android.base;

import android.app.Dialog;
import android.view.View;

import com.dratetec.android.model2.ActionListener;

class DismissClickListener implements View.OnClickListener {

	final BasePageActivity host;
	final Dialog dialog;
	final ActionListener callback;
	
	DismissClickListener(BasePageActivity host, Dialog dialog, ActionListener callback) {
		this.host = host;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		if (callback != null) {
			callback.onShow();
		}
	}
}
