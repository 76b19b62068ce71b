/*
 * Click handler that closes the dialog if it is present and still showing, then notifies the
 * optional ActionListener through onHide.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

import com.dratetec.android.model2.ActionListener;

class DismissAndCallbackListener implements View.OnClickListener {
	final UserCenterPage page;
	final Dialog dialog;
	final ActionListener listener;

	DismissAndCallbackListener(UserCenterPage page, Dialog dialog, ActionListener listener) {
		this.page = page;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Both dialog and listener may be null; each step is skipped on its own.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (listener != null) {
			listener.onHide();
		}
	}
}
