/*
 * Exercises the web portals, the two payment flows and the card wallet, starting from the home
 * page. A login is stored with AppPreferences.saveLogin before pressing the buttons that need one.
 * Web pages are checked through the shadow WebView's last loaded URL, and link imitates a tapped
 * link by calling the WebViewClient's shouldOverrideUrlLoading. The payment answer comes from
 * static fields on WXAPIFactory and PayTask, which tests change and restore in finally blocks.
 * started polls for the next started activity, and shownPage builds the WebActivity for a result
 * intent to read what it loaded.
 */
package com.dratetec.android;

import static com.dratetec.android.BulletinHelpJobsTest.assertEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PortalPaymentJobsTest {
	private static final String PHONE = "13800000000";
	private static final String CDW = "http://203.0.113.10:8080/cdwBusinessServer/";
	/**
	 * Common prefix of the payment fail and success pages.
	 */
	private static final String RESULT = CDW + "project/foreground/orderCommon/";

	/** J45, J46, J48: the portals open in page 24 for the signed-in user; links load in place. */
	@Test
	public void openThePortals() {
		TestApp app = TestApp.home();
		// With no saved login, the portal button opens page 18, the login page that
		// AccountJobsTest.login signs in on.
		app.click(R.id.yiDong);
		assertEquals(18, app.waitForPage(18, 2000));
		app.back();
		// With the phone saved, the portal URLs carry it as assPhone.
		AppPreferences.saveLogin(app.activity, PHONE, "");
		app.click(R.id.yiDong);
		assertWebPage(app, "我的4G+", "http://203.0.113.10:8080/appBusinessServer/project/foreground/my4gPlus/my4gPlusMain.do?assPhone=" + PHONE);
		String charges = CDW + "project/foreground/my4gPlus/my4gPlusTelephoneCharges.do";
		link(app, R.id.webView, charges);
		assertEquals(charges, lastUrl(app, R.id.webView));
		assertEvent("myfourgplus_event", "充话费");
		WebView web = app.view(R.id.webView);
		// Reports a load failure (code -2 is WebViewClient's host-lookup error), so the reload
		// view inside the WebView can be tapped; each tap must reload exactly once.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", charges);
		int reloads = shadowOf(web).getReloadInvocations();
		web.findViewById(R.id.reload).performClick();
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
		app.back();

		app.click(R.id.busy);
		assertWebPage(app, "在线商城", "http://203.0.113.10:8080/appBusinessServer/project/foreground/onlineMall/onlineMallMain.do?assPhone=" + PHONE);
		app.back();
		app.click(R.id.service);
		assertWebPage(app, "周边服务", "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=403554418&idx=2&sn=YOUR_ARTICLE_SIGNATURE&scene=0&previewkey=YOUR_PREVIEW_KEY#wechat_redirect");
		assertEvent("main_event", "周边服务");
	}

	/** J47: the server's offer page for the user; an unknown user and no network are told. */
	@Test
	public void openSpecialOffers() {
		TestApp app = TestApp.home();
		// PHONE gets its offer page; 13900000009 is treated as not signed in and gets the login
		// toast.
		AppPreferences.saveLogin(app.activity, PHONE, "");
		app.click(R.id.teHui);
		app.idle(1500);
		assertWebPage(app, "特惠精选", CDW + "project/foreground/onlineMall/onlineMallMain.do?assPhone=" + PHONE);
		app.back();
		AppPreferences.saveLogin(app.activity, "13900000009", "");
		app.click(R.id.teHui);
		app.idle(1500);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The toast is checked with no idle, so the no-network answer comes at once on the click.
		shadowOf((ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.click(R.id.teHui);
		assertEquals("网络未连接,请检查网络配置", ShadowToast.getTextOfLatestToast());
	}

	/** J49: WeChat Pay answers cancelled and the fail page shows; paid (the test's own call), the success page. */
	@Test
	public void payWithWeChat() {
		TestApp app = onlineMall();
		String pay = CDW + "weChatPay/weChatPay.do?orderId=O1&userId=" + PHONE;
		link(app, R.id.webView, pay);
		// fromWeChat returns the intent that WXPayEntryActivity starts; with payErrCode at
		// ERR_USER_CANCEL, that intent shows the fail page.
		assertEquals(RESULT + "paymentFail.do?assPhone=" + PHONE, shownPage(fromWeChat(app)));
		// Switched to ERR_OK only for the second pass; the finally block puts cancel back so later
		// tests start from the same answer.
		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;
		try {
			link(app, R.id.webView, pay);
			assertEquals(RESULT + "paymentSuccess.do?assPhone=" + PHONE + "&orderId=O1", shownPage(fromWeChat(app)));
		} finally {
			WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		}
	}

	/** J50: Alipay answers cancelled and the fail page shows; paid (the test's own call), the success page. */
	@Test
	public void payWithAlipay() {
		TestApp app = onlineMall();
		String pay = CDW + "aliPay/aliPay.do?orderId=O1&price=0.01";
		link(app, R.id.webView, pay);
		assertEquals(RESULT + "paymentFail.do?assPhone=" + PHONE, shownPage(started(app)));
		// Status 9000 leads to the success page with the order id, and 6001, restored in finally,
		// leads to the fail page.
		PayTask.resultStatus = "9000";
		try {
			link(app, R.id.webView, pay);
			assertEquals(RESULT + "paymentSuccess.do?assPhone=" + PHONE + "&orderId=O1", shownPage(started(app)));
		} finally {
			PayTask.resultStatus = "6001";
		}
	}

	/** J51: without NFC the wallet page; with NFC the download, confirmed on mobile data, then installed; with both apps, the wallet opens. */
	@Test
	public void openOrDownloadTheCardWallet() {
		TestApp app = TestApp.home();
		// With no NFC hardware, the pay button opens the wallet web page in page 24.
		ShadowNfcAdapter.setNfcHardwareExists(false);
		app.click(R.id.pay);
		app.idle(1000);
		assertWebPage(app, "我的卡包", "http://a1.rabbitpre.com/m/Iv6VVzD? lc=2&sui=dOvHdBUO#from=share");
		app.back();
		ShadowNfcAdapter.setNfcHardwareExists(true);
		// NFC is reported both by the adapter and as a system feature; the app then stays on page
		// 1 and offers the download in a dialog.
		shadowOf(app.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		app.click(R.id.pay);
		app.idle(1000);
		assertEquals(1, app.page());
		// on mobile data, as a device names it (Robolectric's network info has no type name)
		ConnectivityManager network = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(network.getActiveNetworkInfo(), "mTypeName", "MOBILE");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_downlaod_ok).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您当前网络状态为移动网络，建议在WiFi环境下下载",
				((TextView) confirm.findViewById(R.id.v4_dialog_message)).getText().toString());
		confirm.findViewById(R.id.v4_dialog_right).performClick();
		DownloadManager manager = (DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		// The enqueue id is not returned to the test, so ids are probed upward from 0; the single
		// request asserted above is the one found.
		long id = 0;
		while (shadowOf(manager).getRequest(id) == null) {
			id++;
		}
		DownloadManager.Request request = shadowOf(manager).getRequest(id);
		assertEquals("http://203.0.113.10/downloads/MobileWallet.apk", shadowOf(request).getUri().toString());
		// Marking the request successful and broadcasting DOWNLOAD_COMPLETE with its id makes the
		// app start the installer, which is seen as an intent with the APK MIME type.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		app.idle(500);
		assertEquals("application/vnd.android.package-archive", started(app).getType());

		// With both packages installed, the pay button starts the first package's SplashActivity
		// directly and passes app_name.
		for (String installed : new String[] { "com.umpay.dratetec", "com.cmcc.wallet" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = installed;
			shadowOf(app.activity.getPackageManager()).installPackage(info);
		}
		app.click(R.id.pay);
		Intent wallet = started(app);
		assertEquals("com.umpay.dratetec.activity.SplashActivity", wallet.getComponent().getClassName());
		assertEquals("dratetec", wallet.getStringExtra("app_name"));
	}

	/** J53: the activity page opens in page 36, shares, hands downloads on, and asks for login. */
	@Test
	public void browseALinkedPageAndShareIt() {
		TestApp app = TestApp.home();
		app.click(R.id.help);
		assertEquals(36, app.waitForPage(36, 2000));
		assertEquals("活动", title(app, 36));
		assertEquals("http://203.0.113.10/bus/notice/n2.html", lastUrl(app, R.id.webViewNew));
		app.click(R.id.shareImgWeb);
		// Sharing is answered with a cancel, which the toast reports.
		assertEquals(" 分享取消", ShadowToast.getTextOfLatestToast());
		WebView web = app.view(R.id.webViewNew);
		// A download started from the page is handed on as an ACTION_VIEW intent.
		shadowOf(web).getDownloadListener().onDownloadStart("http://203.0.113.10/downloads/a.apk", "", "", "", 1);
		assertEquals(Intent.ACTION_VIEW, started(app).getAction());
		// The checkLoginState link is not loaded in the WebView; login page 18 opens instead, and
		// the notice page stays the last loaded URL.
		link(app, R.id.webViewNew, CDW + "checkLoginState/checkLoginState.do");
		assertEquals(18, app.waitForPage(18, 2000));
		assertEquals("http://203.0.113.10/bus/notice/n2.html", shadowOf(web).getLastLoadedUrl());
		assertEvent("main_event", "活动");
	}

	/**
	 * Signing in first makes the mall button open page 24 instead of login page 18.
	 */
	private static TestApp onlineMall() {
		TestApp app = TestApp.home();
		AppPreferences.saveLogin(app.activity, PHONE, "");
		app.click(R.id.busy);
		assertEquals(24, app.waitForPage(24, 2000));
		return app;
	}

	private static void assertWebPage(TestApp app, String title, String url) {
		assertEquals(24, app.waitForPage(24, 2000));
		assertEquals(title, title(app, 24));
		assertEquals(url, lastUrl(app, R.id.webView));
	}

	private static String title(TestApp app, int mode) {
		return ((TextView) app.activity.findTitleView(mode).findViewById(R.id.tv_title)).getText().toString();
	}

	private static String lastUrl(TestApp app, int id) {
		return shadowOf((WebView) app.view(id)).getLastLoadedUrl();
	}

	/** A tap on a link in the page. */
	private static void link(TestApp app, int id, String url) {
		WebView web = app.view(id);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		app.idle(1000);
	}

	private static Intent started(TestApp app) {
		Intent intent = null;
		// Polls up to 30 times, idling 100 ms each (about 3 s), so an activity started after a
		// short delay is still caught; fails if none comes.
		for (int t = 0; t < 30 && intent == null; t++) {
			app.idle(100);
			intent = shadowOf(app.activity).getNextStartedActivity();
		}
		assertNotNull(intent);
		return intent;
	}

	/** WeChat hands its answer to the app's WXPayEntryActivity, which opens the result page. */
	private static Intent fromWeChat(TestApp app) {
		Intent wechat = started(app);
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		// setup runs the entry activity's lifecycle with WeChat's intent, and the next activity it
		// starts is the result page.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		return shadowOf(entry).getNextStartedActivity();
	}

	/** The page the result intent's WebActivity loads. */
	private static String shownPage(Intent intent) {
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		// Builds WebActivity from the result intent and reads the last URL loaded into its webView
		// field.
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		return shadowOf(activity.webView).getLastLoadedUrl();
	}
}
