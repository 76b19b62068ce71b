/*
 * Click handler for the account dialog's cancel button; it closes the dialog without notifying the
 * selection listener.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.view.View.OnClickListener;

class DialogCancelListener implements OnClickListener{

	final AccountSelectDialog dialog;
	DialogCancelListener(AccountSelectDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
