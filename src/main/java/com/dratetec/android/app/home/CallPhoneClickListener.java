/*
 * Click handler that asks the system, through the page's context, to dial a fixed number with
 * ACTION_CALL and then dismisses the dialog it was built with.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallPhoneClickListener implements View.OnClickListener {
	final UserCenterPage page;
	final Dialog dialog;

	CallPhoneClickListener(UserCenterPage page, Dialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		page.context.startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:4000000000")));
		dialog.dismiss();
	}
}
