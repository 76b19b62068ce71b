/*
 * Closes the phone dialog from PayWebPage.showTelDialog when its cancel button is tapped, without
 * placing a call.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class DismissClickListener4 implements View.OnClickListener {

	final PayWebPage page;
	final Dialog dialog;

	DismissClickListener4(PayWebPage payWebPage, Dialog dialog) {
		super();
		this.page = payWebPage;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
