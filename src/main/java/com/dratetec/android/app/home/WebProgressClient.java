/*
 * Shows WebPage's loading overlay while progress is below 100 and removes it at 100; showLoading
 * ignores repeat calls while the animation runs.
 */
package com.dratetec.android.app.home;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载进度
 */
class WebProgressClient extends WebChromeClient {
	final WebPage page;

	WebProgressClient(WebPage page) {
		this.page = page;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			page.hideLoading();
		} else {
			page.showLoading();
		}
		super.onProgressChanged(view, progress);
	}
}
