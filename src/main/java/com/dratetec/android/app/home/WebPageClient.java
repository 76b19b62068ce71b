/*
 * Connects the WebView's load events to WebPage's error overlay, its first-title capture and its
 * link routing.
 */
package com.dratetec.android.app.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.tools.AppPreferences;

/**
 * WebViewClient 处理各种通知&请求的事件：加载页面，错误页面处理
 */
class WebPageClient extends WebViewClient {
	final WebPage page;

	WebPageClient(WebPage page) {
		this.page = page;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (!page.errorShown) {
			page.showErrorPage();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			// A document titled "找不到网页" keeps the error overlay up, and any other title removes
			// it. A null title raises the NullPointerException, which shows the overlay instead.
			if (view.getTitle().equals("找不到网页")) {
				return;
			}
			page.hideErrorPage();
		} catch (NullPointerException e) {
			if (!page.errorShown) {
				page.showErrorPage();
			}
			return;
		}
		// Only the first finished load replaces pageTitle, which the back handling compares
		// against.
		if (page.firstLoad) {
			// 如果是第一次加载页面加获取网页标题
			page.pageTitle = view.getTitle();
			page.firstLoad = false;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for every address means the WebView never navigates by itself. One fixed
		// intent address is dropped, tel: links open the call dialog, and everything else is
		// loaded here.
		if (url
				.equals("intent://platformapi/startapp?addr=com.businesshall.activity.WebviewActivity#Intent;package=com.lncmcc.sjyyt;scheme=lnmobile;end")) {
			// 不处理该跳转
		} else if(url.startsWith("tel:")) {
			page.showCallDialog(url);
		} else {
		
			// This one address needs a stored user id; without one, showPage is called with 18
			// instead of loading.
			if(url.equals("http://203.0.113.10:8080/cdwBusinessServer/checkLoginState/checkLoginState.do")){
			String userId = AppPreferences.getValue(page.context, "APP_USERID");
			if (userId == null || userId.equals(""))
				page.controller.showPage(page.getPageId(), 18, -1, null, -1,AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
			else
				view.loadUrl(url);
			}else
				view.loadUrl(url);
		}
		return true;

	}
}
