/*
 * Click handler for the clear-success dialog's OK button; it only dismisses the dialog it was
 * built with.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
	final SettingsPanel panel;
	final Dialog dialog;

	DismissClickListener2(SettingsPanel panel, Dialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
