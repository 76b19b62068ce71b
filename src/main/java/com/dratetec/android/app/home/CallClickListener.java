/*
 * Dials the number held by the call dialog when its confirm button is tapped, then closes that
 * dialog.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener implements android.view.View.OnClickListener {
	final WebPage page;
	final String phone;
	final Dialog dialog;
	
	CallClickListener(WebPage page, String phone, Dialog dialog) {
		this.page = page;
		this.phone = phone;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// phone must already carry the tel: scheme; WebPage passes the whole tel: URL here
		// unchanged.
		page.context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phone)));
		dialog.dismiss();
	}
}
