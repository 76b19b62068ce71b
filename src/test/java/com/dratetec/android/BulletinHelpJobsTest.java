/*
 * Robolectric tests drive the app through TestApp from the home page into the bulletin board, the
 * help, about and terms pages, the feedback form, sharing and the partner traffic app launch. They
 * check page codes, toasts, dialog texts, stored flags and recorded analytics events. Network
 * failure is produced by setting http.proxyPort to 1, and TestApp.server() is called before any
 * step that expects the replacement server's answers. The list, row and dialogText helpers read
 * views the app builds, and assertEvent is package-visible so other tests in the package can use
 * it.
 */
package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BulletinHelpJobsTest {

	/** J29: the board fails offline, then lists the server's bulletins; a read one stays marked. */
	@Test
	public void readTheBulletinBoardAndABulletin() {
		TestApp app = TestApp.home();
		// With the proxy port set to 1, the board's request fails, so the first visit shows the
		// network-error toast and a single placeholder row.
		System.setProperty("http.proxyPort", "1");
		app.click(R.id.huan);
		assertEquals(9, app.waitForPage(9, 2000));
		app.idle(2000);
		assertEquals("网络异常，请检查您的网络！", ShadowToast.getTextOfLatestToast());
		ListView list = app.view(R.id.list1_container);
		assertEquals(app.activity.getString(R.string.label_no_notice), row(list, 0).getText().toString());
		// Tapping the placeholder row opens nothing, so the page code stays 9.
		list.performItemClick(null, 0, 0);
		assertEquals(9, app.page());
		app.back();
		// Called before the second visit, which expects two bulletins from the replacement server.
		TestApp.server();

		app.click(R.id.huan);
		app.waitForPage(9, 2000);
		app.idle(2000);
		assertEquals(2, list(app).getAdapter().getCount());
		assertEquals("新增2路", row(list(app), 0).getText().toString());
		// Tapping the first bulletin opens detail page 21, whose title bar repeats the bulletin
		// text and whose WebView loads that bulletin's n2 page.
		list(app).performItemClick(null, 0, 0);
		assertEquals(21, app.waitForPage(21, 2000));
		app.idle(1000);
		assertEquals("新增2路", ((TextView) app.activity.findTitleView(21).findViewById(R.id.tv_title)).getText().toString());
		WebView page = PageResourcesTest.find(app.top().getView(), WebView.class);
		assertEquals("http://203.0.113.10/bus/notice/n2.html", shadowOf(page).getLastLoadedUrl());
		app.activity.findTitleView(21).findViewById(R.id.btn_goBack).performClick();
		app.idle(800);
		assertEquals(9, app.page());
		// After going back, the bulletin counts as read in two places: its row is drawn in
		// bull_text_color, and the database holds read flag 1 under the key n2.
		assertEquals(app.activity.getResources().getColor(R.color.bull_text_color),
				row(list(app), 0).getCurrentTextColor());
		assertEquals(Integer.valueOf(1), MyApplication.getInstance().getDbHelper().getBulletinReadFlags().get("n2"));
		// The board tap must also have recorded main_event with the board's label.
		assertEvent("main_event", "公告栏");
	}

	/** J30: help, about with the version, the terms accepted (home) and declined (the app closes). */
	@Test
	public void readHelpAboutAndTheTerms() {
		TestApp app = TestApp.home();
		// parImage opens the more page (12), and from there help (13), about (14) and the terms
		// (22) are reached in turn.
		app.click(R.id.parImage);
		assertEquals(12, app.waitForPage(12, 2000));
		app.click(R.id.btn_help);
		assertEquals(13, app.waitForPage(13, 2000));
		assertTrue(TestApp.texts(app.top().getView()).length() > 0);
		app.back();
		app.click(R.id.btn_about);
		assertEquals(14, app.waitForPage(14, 2000));
		assertEquals("2.4.1", app.text(R.id.about_version_code));
		app.click(R.id.btn_showpolicy);
		assertEquals(22, app.waitForPage(22, 2000));
		app.click(R.id.btn_accept);
		// Accepting the terms goes straight back to the home page (1), not to the about page.
		assertEquals(1, app.waitForPage(1, 2000));

		// The second round reaches the terms page again without waiting at each step; declining
		// there must finish the activity.
		app.click(R.id.parImage);
		app.click(R.id.btn_about);
		app.click(R.id.btn_showpolicy);
		assertEquals(22, app.waitForPage(22, 2000));
		app.click(R.id.btn_noaccept);
		assertTrue(app.activity.isFinishing());
		assertEvent("main_event", "更多");
	}

	/** J31: an empty text is refused; a text is sent and thanked; a failed request is told. */
	@Test
	public void sendFeedback() {
		TestApp app = TestApp.home();
		app.click(R.id.parImage);
		app.click(R.id.btn_suggest);
		assertEquals(15, app.waitForPage(15, 2000));
		app.click(R.id.btn_submit);
		assertEquals(app.activity.getString(R.string.toast_input_suggest), ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_suggest, "车来得太慢");
		app.click(R.id.btn_submit);
		app.idle(2000);
		assertEquals(app.activity.getString(R.string.toast_thanks_suggest), ShadowToast.getTextOfLatestToast());
		// A successful send shows the thanks toast and clears the input field.
		assertEquals("", app.text(R.id.et_suggest));

		// With the proxy port set to 1, the third submission fails. TestApp.server() is called
		// before the toast is checked, and that toast must be the network-error text.
		System.setProperty("http.proxyPort", "1");
		app.type(R.id.et_suggest, "站牌不清楚");
		app.click(R.id.btn_submit);
		app.idle(2000);
		TestApp.server();
		assertEquals("网络异常，请检查您的网络！", ShadowToast.getTextOfLatestToast());
	}

	/** J39: sharing the app logged out and, with the server's share code, logged in. */
	@Test
	public void shareTheApp() {
		TestApp app = TestApp.home();
		app.click(R.id.shareImage);
		// Logged out, sharing ends with the cancel toast. The toasts are then reset, so the second
		// check can only pass on a newly shown toast.
		assertEquals(" 分享取消", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Stores a phone number as the signed-in user, with an empty second value, so the next
		// share tap takes the logged-in path.
		AppPreferences.saveLogin(app.activity, "13800000000", "");
		app.click(R.id.shareImage);
		app.idle(2000);
		assertEquals(" 分享取消", ShadowToast.getTextOfLatestToast());
	}

	/** J52: the partner traffic app needs a login, is missing, then starts with the signed-in user. */
	@Test
	public void launchThePartnerTrafficApp() {
		TestApp app = TestApp.home();
		app.click(R.id.parImage);
		app.click(R.id.btn_traffic_app);
		// While logged out, the partner app button shows the traffic_have_login_look dialog
		// instead of launching anything.
		assertEquals(app.activity.getString(R.string.traffic_have_login_look), dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		app.back();

		AppPreferences.saveLogin(app.activity, "13800000000", "");
		// With activity checking on, Robolectric refuses to start an activity that no package
		// declares, so the missing partner app leads to the traffic_no_app dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		app.click(R.id.parImage);
		app.click(R.id.btn_traffic_app);
		assertEquals(app.activity.getString(R.string.traffic_no_app), dialogText());
		ShadowDialog.getLatestDialog().dismiss();

		ComponentName landing = new ComponentName("com.mulong.android", "com.mulong.android.Landing");
		// Registering the partner's Landing activity lets the next tap start it.
		shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(landing);
		app.click(R.id.btn_traffic_app);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(landing, started.getComponent());
		// The tag is Utils.md5 of "CDW", today's date as yyyyMMdd and "SP", upper-cased, so it
		// must be computed at run time. The para_startup extra must be JSON carrying that tag and
		// the signed-in phone number as the user id.
		String tag = Utils.md5("CDW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "SP").toUpperCase();
		assertEquals("{\"tag\":\"" + tag + "\",\"user\":{\"id\":\"13800000000\"}}", started.getStringExtra("para_startup"));
	}

	/**
	 * Looks up the board list again on each call instead of reusing the view from the first visit.
	 */
	private static ListView list(TestApp app) {
		return app.view(R.id.list1_container);
	}

	private static TextView row(ListView list, int position) {
		// Calling getView with a null convertView builds a fresh row from the adapter, so the
		// row's text and colour can be read even though the list has not been laid out.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text1);
	}

	private static String dialogText() {
		// Reads the content text of the most recently shown dialog, whichever page showed it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString();
	}

	/** J54: the tap's analytics event reached the analytics SDK. */
	static void assertEvent(String id, String label) {
		// Scans every recorded [id, label] pair and returns at the first one that matches both
		// values; if none matches, it throws an AssertionError that names the pair.
		for (String[] event : MobclickAgent.EVENTS) {
			if (event[0].equals(id) && event[1].equals(label)) {
				return;
			}
		}
		throw new AssertionError("no event " + id + "/" + label);
	}
}
