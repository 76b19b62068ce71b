/*
 * Closes the call dialog without dialing when its cancel button is tapped; WebPage builds one of
 * these for each dialog it shows.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.view.View;

class DismissClickListener3 implements android.view.View.OnClickListener {
	final WebPage page;
	final Dialog dialog;
	
	DismissClickListener3(WebPage page, Dialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
