/*
 * Click handler whose only action is to dismiss the dialog it was built with; the page reference
 * is kept alongside it.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final UserCenterPage helper;
	final Dialog dialog;

	DismissClickListener(UserCenterPage helper, Dialog dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
