package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallPhoneClickListener implements View.OnClickListener {
	final UserCenterPage helper;
	final Dialog dialog;

	CallPhoneClickListener(UserCenterPage helper, Dialog dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		helper.context.startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:4000000000")));
		dialog.dismiss();
	}
}
