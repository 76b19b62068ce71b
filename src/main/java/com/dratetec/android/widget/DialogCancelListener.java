/*
 * Cancelling the dialog stops whatever the owning BrowserView's WebView is loading.
 */
package com.dratetec.android.widget;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final BrowserView view;

	DialogCancelListener(BrowserView view) {
		this.view = view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		view.webView.stopLoading();
	}
}
