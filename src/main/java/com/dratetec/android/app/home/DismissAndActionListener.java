/*
 * Click handler that first dismisses the given dialog and then notifies the optional
 * ActionListener through its onShow method.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

import com.dratetec.android.model2.ActionListener;

class DismissAndActionListener implements View.OnClickListener {
	final UserCenterPage page;
	final Dialog dialog;
	final ActionListener listener;

	DismissAndActionListener(UserCenterPage page, Dialog dialog, ActionListener listener) {
		this.page = page;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// A null listener is allowed; the click then only closes the dialog.
		if (listener != null) {
			listener.onShow();
		}
	}
}
