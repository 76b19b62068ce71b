/*
 * Hands the account picked in the selection dialog to the settings panel, which switches login to
 * it.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model.LoginUser;

class AccountSwitchListener implements
		AccountSelectDialog.OnAccountSelectedListener {
	final SettingsPanel panel;

	AccountSwitchListener(SettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAccountSelected(LoginUser chosenUser) {
		panel.switchToAccount(chosenUser);
	}
}
