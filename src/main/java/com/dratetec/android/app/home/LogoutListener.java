/*
 * Logout dialog callback: when the dialog hides it overwrites the saved login with empty strings
 * and hides the same four views that refreshUserInfo hides for a logged-out user.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.model2.ActionListener;
import com.dratetec.android.tools.AppPreferences;

class LogoutListener implements ActionListener {
	final SettingsPanel panel;

	LogoutListener(SettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		AppPreferences.saveLogin(panel.context, "", "");
		panel.topLayout.setVisibility(View.GONE);
		panel.lineTwoLayout.setVisibility(View.GONE);
		panel.logoutRow.setVisibility(View.GONE);
		panel.topLineImage.setVisibility(View.GONE);
	}
}
