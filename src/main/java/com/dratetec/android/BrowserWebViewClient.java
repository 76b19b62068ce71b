/*
 * Keeps every navigation inside the WebView. It shows WebActivity's error view on load errors and
 * hides it when a page finishes, recording the first page's title once.
 */
package com.dratetec.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {

	final WebActivity activity;

	BrowserWebViewClient(WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (!activity.showingError) {
			activity.showErrorView();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			// 页面未找到
			String title = view.getTitle();
			// A page with exactly this title returns here, so the error view is left as it is and
			// the title is not recorded.
			if (title.equals("找不到网页")) {
				return;
			} else {
				// 其他情况
				activity.hideErrorView();
			}
		// 标题为null时
		} catch (NullPointerException e) {
			if (!activity.showingError) {
				activity.showErrorView();
			}
			return;
		}
		// 记录页面标题
		if (activity.firstPageLoad) {
			activity.pageTitle = view.getTitle();	
			activity.firstPageLoad = false;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 留在该WebView内跳转
		view.loadUrl(url);
		// Returning true tells the WebView the load was handled, after it is restarted in this
		// same view.
		return true;
	}
	
}
