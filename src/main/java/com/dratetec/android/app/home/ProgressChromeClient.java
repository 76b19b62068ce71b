/*
 * Drives the inline loading overlay from load progress. A value of exactly 100 hides it, and any
 * lower value asks PayWebPage to show it, which adds the overlay only if its animation is not
 * already running.
 */
package com.dratetec.android.app.home;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final PayWebPage page;

	ProgressChromeClient(PayWebPage payWebPage) {
		super();
		this.page = payWebPage;
	}

	@Override
	public void onProgressChanged(final WebView view, int newProgress) {
		if (newProgress == 100) {
			page.hideLoadingView();
		} else {
			page.showLoadingView();
		}
		super.onProgressChanged(view, newProgress);
	}
}
