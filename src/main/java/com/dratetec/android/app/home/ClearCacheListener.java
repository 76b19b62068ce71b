/*
 * Dialog callback that, when the confirm dialog hides, clears local data and then shows the
 * success dialog.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model2.ActionListener;

class ClearCacheListener implements ActionListener {
	final SettingsPanel panel;

	ClearCacheListener(SettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		panel.clearLocalData();
		panel.showClearSuccessDialog();
	}
}
