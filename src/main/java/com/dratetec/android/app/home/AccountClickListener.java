/*
 * Click handler bound to one account row: it passes that account to the dialog's selection
 * listener, when one was given, and then closes the dialog.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.view.View.OnClickListener;

import com.dratetec.android.model.LoginUser;

class AccountClickListener implements OnClickListener{

	final LoginUser account;
	final AccountSelectDialog.AccountAdapter adapter;
	final AccountSelectDialog dialog;
	AccountClickListener(AccountSelectDialog.AccountAdapter adapter, LoginUser account, AccountSelectDialog dialog){
		this.adapter = adapter;
		this.account = account;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// The listener comes from show() and may be null; a tap then only closes the dialog.
		if (dialog.listener != null) {
			dialog.listener.onAccountSelected(account);
		}
		dialog.dismiss();
	}
	
}
