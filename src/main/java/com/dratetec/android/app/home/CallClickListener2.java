/*
 * Handles the confirm button of the phone dialog built by PayWebPage.showTelDialog: it starts an
 * ACTION_CALL intent for the full tel: URI through the page's context, then closes the dialog.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener2 implements View.OnClickListener {

	final PayWebPage page;
	final String phone;
	final Dialog dialog;

	CallClickListener2(PayWebPage page, String phoneNum, Dialog dialog) {
		super();
		this.page = page;
		this.phone = phoneNum;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		page.context.startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse(phone)));
		dialog.dismiss();
	}

}
