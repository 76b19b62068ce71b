/*
 * Tapping the BrowserView's error view asks it to reload the page.
 */
package com.dratetec.android.widget;

import android.view.View;

class ErrorViewClickListener implements View.OnClickListener {
	final BrowserView view;

	ErrorViewClickListener(BrowserView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.reloadPage();
	}
}
