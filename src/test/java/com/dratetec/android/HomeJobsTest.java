/*
 * Robolectric tests cover the home start-up: the reports and summary it fetches, the version
 * check, the weather and user-count flipper, the pop-up announcement, the banners, the campaign
 * page, the real-time hub menu and the defaults kept when the server cannot be reached. Each test
 * opens the app through home(), which idles two seconds so start-up replies are applied, then
 * reads views, dialogs, toasts, preferences and analytics events. Expected values are either fixed
 * strings the replacement server answers with or, in the weather test, values fetched from that
 * server directly through ask(). The server-down test restores http.proxyPort in a finally block,
 * so later tests still reach the server.
 */
package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratetec.android.tools.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: start-up reporting, version check, the home dashboard, its pop-up, banners, campaign and the real-time hub. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * The page the replacement server links from the pop-up, the hub banner and the campaign
	 * entry; each of these is expected to load it in page 36's WebView.
	 */
	private static final String NOTICE = "http://203.0.113.10/bus/notice/n2.html";

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Idles two seconds after opening so that start-up replies have been applied before a test
	 * asserts anything.
	 */
	private static TestApp home() {
		TestApp app = TestApp.home();
		app.idle(2000);
		return app;
	}

	private static String title(TestApp app, int mode) {
		// mode is the page code whose title bar is read, for example 36 for the activity page.
		return ((TextView) app.activity.findTitleView(mode).findViewById(R.id.tv_title)).getText().toString();
	}

	private static String loadedUrl(TestApp app) {
		// Returns the URL last loaded into the webViewNew WebView; tests compare it with NOTICE
		// after page 36 opens.
		return shadowOf((WebView) app.view(R.id.webViewNew)).getLastLoadedUrl();
	}

	/** The texts of the home flipper's views, shown in turn. */
	private static String flipper(TestApp app) {
		ViewFlipper flipper = app.view(R.id.viewflipper);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < flipper.getChildCount(); i++) {
			// Switching children this way leaves the flipper on its last child once the loop ends.
			flipper.setDisplayedChild(i);
			out.append(TestApp.texts(flipper));
		}
		return out.toString();
	}

	private static void tapBanner(TestApp app, int fragmentId) {
		// The banner fragment's root view is a ViewPager. Clicking its child at index 0 stands in
		// for a user tap, and idling 1.5 s lets the opened page settle.
		ViewPager pager = (ViewPager) app.activity.getFragmentManager().findFragmentById(fragmentId).getView();
		pager.getChildAt(0).performClick();
		app.idle(1500);
	}

	private static Dialog dialogTitled(String title) {
		Dialog found = null;
		// Scans every dialog ever shown; a later showing match replaces an earlier one, so the
		// newest match wins. If none matches, the assertion fails with the title as its message.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.v4_dialog_title);
			if (d.isShowing() && t != null && t.getText().toString().equals(title)) {
				found = d;
			}
		}
		assertNotNull(title, found);
		return found;
	}

	/** Asks the replacement server directly, as the app does, for what the page should show. */
	private static JSONObject ask(String url) throws Exception {
		// Sends a POST through the same kind of HTTP proxy the app uses, at the port
		// TestApp.server() returns, so the answer matches what the app receives.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", TestApp.server()));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
		c.setRequestMethod("POST");
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop. The bytes are decoded as
		// UTF-8 JSON only after all of them have arrived.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new JSONObject(new String(out.toByteArray(), "UTF-8"));
	}

	@Test
	public void startupReportsReachTheServerAndUpdateThePages() {
		TestApp app = home();
		// After start-up, the hub mark is visible, the text items hold a 32-digit lowercase hex
		// value, and the flipper shows a non-zero user count.
		assertEquals(View.VISIBLE, app.view(R.id.iv_fu_mark1).getVisibility());
		assertTrue(app.activity.getTextItems().getText().matches("[0-9a-f]{32}"));
		assertTrue(flipper(app), flipper(app).matches("(?s).*当前用户数 [1-9]\\d*,10分钟内我们处理了\\d+次实时交通请求.*"));

		// the summary is asked again every 10 minutes; its answer is kept for the next start
		assertEquals(0, AppPreferences.getIntValue(context, "ACTIVE_NUM"));
		// Virtual looper time triggers the repeated request, and the following real-time idle lets
		// its reply land and be stored under ACTIVE_NUM.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		app.idle(1500);
		assertTrue(AppPreferences.getIntValue(context, "ACTIVE_NUM") > 0);

		app.click(R.id.bus);
		// Page 25 is the real-time hub, which shows its own mark, iv_fu_mark.
		assertEquals(25, app.page());
		assertEquals(View.VISIBLE, app.view(R.id.iv_fu_mark).getVisibility());
	}

	@Test
	public void versionCheckPromptsForANewerVersionAndSaysWhenCurrent() {
		// The package's version name must be lowered before home(), so that the start-up check
		// compares 2.0.0 with the server's 2.4.1 and shows the prompt.
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.versionName = "2.0.0";
		TestApp app = home();
		// the start-up check already found the server's 2.4.1
		Dialog prompt = dialogTitled("发现新版本 2.4.1");
		assertEquals("修复若干问题", ((TextView) prompt.findViewById(R.id.v4_dialog_message)).getText().toString());
		// The left button only dismisses the prompt. Later, from the more page (12), the manual
		// check prompts again, and its right button starts an activity whose data is the server's
		// APK URL.
		prompt.findViewById(R.id.v4_dialog_left).performClick();
		assertFalse(prompt.isShowing());

		app.click(R.id.parImage);
		assertEquals(12, app.page());
		app.click(R.id.btn_check_version);
		app.idle(1000);
		dialogTitled("发现新版本 2.4.1").findViewById(R.id.v4_dialog_right).performClick();
		assertEquals("http://203.0.113.10/downloads/app-2.4.1.apk",
				shadowOf(app.activity).getNextStartedActivity().getDataString());

		// Raising the version name to the server's 2.4.1 makes the same check end with the
		// up-to-date toast.
		info.versionName = "2.4.1";
		app.click(R.id.btn_check_version);
		app.idle(1000);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeDashboardShowsWeatherTickerAndLoginState() throws Exception {
		TestApp app = home();
		// The first start shows the wind text "西南风(微风)". The server's weather is fetched here so
		// the flipper can be compared with it after a restart.
		assertTrue(flipper(app).contains("西南风(微风)"));
		JSONObject weather = ask("http://203.0.113.10:8080/appBusinessServer/project/interfaces/Interface4Client/getCurWeather.json")
				.getJSONObject("retData");
		View loginLabel = app.activity.findTitleView(1).findViewById(R.id.denglvandres);
		assertEquals(View.VISIBLE, loginLabel.getVisibility());

		// After the app closes, no registered receiver may still be HomePage's DownloadReceiver.
		app.close();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(receiver.getBroadcastReceiver().getClass().getName().endsWith("HomePage$DownloadReceiver"));
		}
		app = home();
		String wind = weather.getString("fengXiang");
		String shown = flipper(app);
		// The wind line is fengLi followed, in brackets, by fengXiang cut before its first '('.
		// For example, fengXiang "A(b)" with fengLi "C" is shown as "C(A)".
		assertTrue(shown, shown.contains(weather.getString("fengLi") + "(" + wind.substring(0, wind.indexOf('(')) + ")"));
		// Weather type, low temperature, high temperature and PM2.5 must appear as
		// newline-separated pieces in this order.
		assertTrue(shown, shown.contains(weather.getString("weatherType") + "\n" + weather.getString("lowTemp") + "\n°~\n"
				+ weather.getString("highTemp") + "\n°\nPM2.5  \n" + weather.getString("pm25")));

		// After a login is saved, a trip to the more page and back refreshes the home title bar,
		// which then hides the login label.
		AppPreferences.saveLogin(context, "13800000000", "");
		app.click(R.id.parImage);
		app.back();
		assertEquals(1, app.page());
		assertEquals(View.GONE, app.activity.findTitleView(1).findViewById(R.id.denglvandres).getVisibility());
	}

	@Test
	public void homePopUpAnnouncementLinkOpensTheActivityPage() {
		TestApp app = home();
		Dialog pop = ShadowDialog.getLatestDialog();
		assertEquals("欢迎使用车等我", ((TextView) pop.findViewById(R.id.tv_info_title)).getText().toString());
		TextView message = (TextView) pop.findViewById(R.id.tv_info_message);
		assertEquals("实时公交已覆盖全市线路，查看详情", message.getText().toString());
		// The message must carry exactly one ClickableSpan, which is the link part of the text.
		ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		// the link takes its colour when the text is drawn, before a user can tap it
		message.layout(0, 0, 480, 200);
		message.draw(new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)));
		// Calling the span's onClick directly stands in for the user's tap on the link.
		links[0].onClick(message);
		app.idle(1000);
		assertFalse(pop.isShowing());
		assertEquals(36, app.page());
		assertEquals("活动", title(app, 36));
		assertEquals(NOTICE, loadedUrl(app));
	}

	@Test
	public void bannersOpenTheCardWalletAndTheHubPromotion() {
		TestApp app = home();
		// as written, a home banner runs the card-wallet flow, here without NFC its page (jobs.md §8)
		tapBanner(app, R.id.ib_imagebrowser);
		// Page 24 is the card wallet, and going back from it returns to home (1).
		assertEquals(24, app.page());
		assertEquals("我的卡包", title(app, 24));
		app.back();
		assertEquals(1, app.page());

		app.click(R.id.bus);
		app.idle(1500);
		// The hub banner opens the same page 36 but titled 返回, and the hub banner event must be
		// the latest analytics event recorded.
		tapBanner(app, R.id.img_adcycle);
		assertEquals(36, app.page());
		assertEquals("返回", title(app, 36));
		assertEquals(NOTICE, loadedUrl(app));
		String[] last = MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1);
		assertEquals("nextbus_event 实时公交广告轮播第一个", last[0] + " " + last[1]);
	}

	@Test
	public void campaignPageOpensFromHomeAndItsMarkGoes() {
		TestApp app = home();
		// The campaign mark shows until the campaign page (36) has been opened; after going back
		// and idling, it must be gone.
		assertEquals(View.VISIBLE, app.view(R.id.iv_fu_mark2).getVisibility());
		app.click(R.id.help);
		assertEquals(36, app.page());
		assertEquals("活动", title(app, 36));
		assertEquals(NOTICE, loadedUrl(app));
		app.back();
		app.idle(1500);
		assertEquals(1, app.page());
		assertEquals(View.GONE, app.view(R.id.iv_fu_mark2).getVisibility());
	}

	@Test
	public void realtimeHubMenuOpensEachPageAndBack() {
		TestApp app = home();
		app.click(R.id.bus);
		assertEquals(25, app.page());
		// Each row pairs a hub button with the page code it must open. Going back from each page
		// must return to the hub (25) before the next button is tried.
		int[][] menu = { { R.id.btn_sear, 17 }, { R.id.btn_co, 10 }, { R.id.btn_bul, 9 }, { R.id.btn_sta, 6 },
				{ R.id.btn_ig, 2 }, { R.id.btn_loginandregis, 18 } };
		for (int[] item : menu) {
			app.click(item[0]);
			assertEquals(item[1], app.page());
			app.back();
			assertEquals(25, app.page());
		}
		app.back();
		assertEquals(1, app.page());
		// the home page alone is the landing page; going back to it again leaves navigation free
		app.activity.handleBack();
		app.click(R.id.bus);
		assertEquals(25, app.page());
	}

	@Test
	public void withTheServerDownTheHomeKeepsItsDefaults() {
		int port = TestApp.server();
		// Marks the first start as done in the phone preferences before opening, and keeps the
		// server's port so it can be restored; the test then expects home (1) within 10 s.
		context.getSharedPreferences("phone", 0).edit().putBoolean("firststart", false).commit();
		// With the proxy port set to 1 from the first start, the app's requests fail. Everything
		// checked below therefore comes from built-in defaults: the wind text, fixed user and
		// request counts, hidden marks and no pop-up.
		System.setProperty("http.proxyPort", "1");
		try {
			TestApp app = TestApp.open();
			app.waitForPage(1, 10000);
			app.idle(2000);
			String shown = flipper(app);
			assertTrue(shown, shown.contains("西南风(微风)"));
			assertTrue(shown, shown.contains("当前用户数616395,10分钟内我们处理了3095次实时交通请求"));
			assertEquals(View.GONE, app.view(R.id.iv_fu_mark1).getVisibility());
			assertEquals(View.GONE, app.view(R.id.iv_fu_mark2).getVisibility());
			assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
			app.click(R.id.help);
			// Without campaign data, the help entry only shows the 暂无活动 toast and stays on home.
			assertEquals("暂无活动", ShadowToast.getTextOfLatestToast());
			assertEquals(1, app.page());

			app.click(R.id.parImage);
			app.click(R.id.btn_check_version);
			app.idle(1000);
			assertEquals("网络异常，请检查您的网络！", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restores the port that TestApp.server() returned, so later tests reach the server
			// again.
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}
}
