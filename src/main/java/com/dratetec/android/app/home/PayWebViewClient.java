/*
 * Routes the payment page's web events to PayWebPage. Load errors attach the error overlay,
 * finished loads clear it and record the first page's title, and clicked links are dispatched by
 * URL. Every link is reported as handled, so pages load only through the explicit loadUrl calls
 * here. Payment links start the WeChat or Alipay fetch, tel: links open the call dialog, and the
 * login check link loads only for a stored user. Most other links load in the same view after
 * optional analytics events.
 */
package com.dratetec.android.app.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratetec.android.MyApplication;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.tools.AppPreferences;

class PayWebViewClient extends WebViewClient {

	final PayWebPage page;

	PayWebViewClient(PayWebPage payWebPage) {
		super();
		page = payWebPage;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The errorShown check keeps repeated errors during one load from adding the overlay
		// twice.
		if (!page.errorShown) {
			page.showErrorView();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			// getTitle can return null, which throws here and is handled like an error. One listed
			// title returns early and leaves any error overlay and firstLoad untouched.
			if (view.getTitle().equals("找不到网页")) {
				return;
			} else if (view.getTitle().equals("在线支付")) {
				// On another listed title, the loading dialog shown while intercepting links is
				// also dismissed.
				page.hideLoading();
				page.hideErrorView();
			} else {
				page.hideErrorView();
			}
		} catch (NullPointerException e) {
			if (!page.errorShown) {
				page.showErrorView();
			}
			return;
		}
		// Only the first page that finishes with a title sets page.title, which back navigation
		// treats as the screen's start.
		if (page.firstLoad) {
			page.title = view.getTitle();
			page.firstLoad = false;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// One exact intent URL is ignored: returning true without loading means nothing happens
		// for it.
		if (!url.equals("intent://platformapi/startapp?addr=com.businesshall.activity.WebviewActivity#Intent;package=com.lncmcc.sjyyt;scheme=lnmobile;end")) {
			// This link shows the loading dialog and still continues through the checks below,
			// ending in a normal load.
			if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/project/foreground/invoicePrinting/orderPayment.do?")) {
				page.showLoading();
			}

			if (url.startsWith("tel:")) {
				com.umeng.analytics.MobclickAgent.onEvent(page.context, "myfourgplus_event", "找客服");

				page.showTelDialog(url);

			} else if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/weChatPay/weChatPay.do?")) {

				// Expects the query in the form ?a=ORDER&b=USER. The order id lies between the
				// first = and the next &, and the user id follows the following =, so ?a=123&b=456
				// gives order 123 and user 456. A query without & makes substring throw.
				page.showLoading();
				String params = url
						.substring(url.indexOf("=") + 1);
				String orderId = params.substring(0, params
						.indexOf("&"));
				String userParam = params.substring(params
						.indexOf("&") + 1);
				String userId = userParam.substring(userParam
						.indexOf("=") + 1);
				// Both values go to the application object rather than to the page.
				MyApplication.getInstance().setCurrentUserId(userId);
				MyApplication.getInstance().setOrderId(orderId);
				page.fetchWechatPayInfo(orderId);

			} else if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/aliPay/aliPay.do?")) {

				page.showLoading();

				String params = url.substring(url.indexOf("=") + 1);
				String orderId = params.substring(0, params.indexOf("&"));
				// Stored on the page so PayResultHandler can put it in the success URL.
				page.orderId = orderId;
				// The layout matches the WeChat link: ?a=123&b=9.90 gives order 123 and price
				// 9.90.
				String priceParam = params
						.substring(params.indexOf("&") + 1);
				String price = priceParam.substring(priceParam.indexOf("=") + 1);

				page.fetchAlipayInfo(orderId, price);

			} else {
				// Loads only when a non-empty APP_USERID is stored; otherwise the host shows page
				// code 18, sliding in from the right.
				if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/checkLoginState/checkLoginState.do")) {

					String userId = AppPreferences.getValue(page.context,
							"APP_USERID");
					if (userId != null && !userId.equals("")) {
						view.loadUrl(url);
					} else {
						page.host.showPage(page.getCurrentPage(), 
								18,-1,null,-1, 
								AnimationPresets.slideInFromRight,
								AnimationPresets.slideOutToLeft);
					}
					return true;
				}

				if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/project/foreground/invoicePrinting/introduction")) {
					com.umeng.analytics.MobclickAgent.onEvent(page.context, "myfourgplus_event", "打发票");
				}

				if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/project/foreground/my4gPlus/my4gPlusTelephoneCharges")) {
					com.umeng.analytics.MobclickAgent.onEvent(page.context, "myfourgplus_event", "充话费");
				}

				if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/project/foreground/my4gPlus/my4gPlusBuyData")) {

					com.umeng.analytics.MobclickAgent.onEvent(page.context, "myfourgplus_event", "流量包");

				}

				if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/project/foreground/my4gPlus/my4gPlusBuyPhone")) {

					com.umeng.analytics.MobclickAgent.onEvent(page.context, "myfourgplus_event", "购手机");

				}

				if (url.contains("http://203.0.113.10:8080/cdwBusinessServer/project/foreground/orderCommon/orderDetails")) {

					com.umeng.analytics.MobclickAgent.onEvent(page.context, "myfourgplus_event", "订单查询");
				}

				// Links not matched above, including those that only log analytics events, load in
				// this same web view.
				view.loadUrl(url);
			}
		}

		return true;
	}

}
