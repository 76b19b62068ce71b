/*
 * Key handling for a BrowserView dialog: Back stops the WebView load but is left unconsumed, so
 * the dialog still handles Back itself, while Search is swallowed.
 */
package com.dratetec.android.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final BrowserView view;

	DialogKeyListener(BrowserView view) {
		this.view = view;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			view.webView.stopLoading();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			consume = true;
		}
		return consume;
	}
}
