/*
 * Robolectric tests that drive the app's account screens by view clicks against a server whose log
 * they read. They cover registering and logging in with SMS codes, input and server refusals,
 * password reset, settings and account switching, messages and orders, server-kept addresses, and
 * the service call with the code countdown. Helpers wrap the repeated steps. Most waits idle the
 * main looper in 100 ms steps up to 150 times, about 15 s, and page numbers are checked through
 * waitForPage.
 */
package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratetec.android.provider.SearchHistoryDao;
import com.dratetec.android.tools.AppPreferences;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts, messages, orders, addresses and the user centre (issue 12), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** The code the server's SMS gateway last "sent" to the phone, read from its log as from the phone. */
	static String smsCode(String phone) throws Exception {
		// Reads the whole log on each call and scans from the last line backwards, so after
		// repeated requests the newest code for that phone wins.
		List<String> lines = Files.readAllLines(serverLog(), StandardCharsets.UTF_8);
		for (int i = lines.size() - 1; i >= 0; i--) {
			// The space after the phone stops one number from matching a longer number that starts
			// with it.
			if (lines.get(i).contains("SMS to " + phone + " ")) {
				// Keeps only the digits that follow the code label on that line.
				return lines.get(i).replaceAll(".*验证码 (\\d+).*", "$1");
			}
		}
		throw new AssertionError("no SMS to " + phone);
	}

	static Path serverLog() {
		// The stubs.log system property overrides the default file under the JVM temp directory.
		return Paths.get(System.getProperty("stubs.log", System.getProperty("java.io.tmpdir") + "/replacement-server.log"));
	}

	/** Runs the action, then idles until a toast other than the sending notice shows; returns its text. */
	static String toastAfter(TestApp app, Runnable action) {
		// Resets first, so a toast from an earlier step is never mistaken for this action's
		// result.
		ShadowToast.reset();
		action.run();
		String sending = str(app, R.string.progress_sending);
		// The sending notice is skipped because the reply's toast follows it; if nothing else
		// shows within the bound, the last toast seen is returned, which may be null or the notice
		// itself.
		for (int i = 0; i < 150 && (ShadowToast.getTextOfLatestToast() == null || sending.equals(ShadowToast.getTextOfLatestToast())); i++) {
			app.idle(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Idles until the replies the page waits for have made the condition true, or about 15 s of looper time. */
	static void until(TestApp app, BooleanSupplier done) {
		// Returns quietly when the bound runs out; callers assert afterwards.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			app.idle(100);
		}
	}

	static String tapForToast(TestApp app, int id) {
		return toastAfter(app, () -> app.click(id));
	}

	static String str(TestApp app, int id) {
		return app.activity.getString(id);
	}

	static void dialogClick(TestApp app, int id) {
		// Always takes the most recently shown dialog, so call it right after the action that
		// opens one.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		app.idle(500);
	}

	static TestApp userCentre(TestApp app) {
		app.click(R.id.parImage);
		// waitForPage returns the page reached, so the assert fails if another page is showing.
		assertEquals(12, app.waitForPage(12, 3000));
		return app;
	}

	/** On the register page: the code from the SMS, the password twice, submit. */
	static void register(TestApp app, String phone, String pwd, String shareCode) throws Exception {
		app.type(R.id.et_phonenumber, phone);
		app.type(R.id.et_sharecode, shareCode);
		// The code is requested only after the phone and share code are typed; the success toast
		// means the server logged an SMS for smsCode to read next.
		assertEquals(str(app, R.string.toast_hadsend_smscode), tapForToast(app, R.id.btn_getcode));
		app.type(R.id.et_smscode, smsCode(phone));
		app.type(R.id.et_password, pwd);
		app.type(R.id.et_repassword, pwd);
		app.click(R.id.btn_submit);
	}

	/** On the login page: phone, password (null keeps the saved one), the code from the SMS, 登录. */
	static void login(TestApp app, String phone, String pwd) throws Exception {
		app.type(R.id.et_phonenumber, phone);
		if (pwd != null) {
			app.type(R.id.et_password, pwd);
		}
		// Requesting a code also starts the button's countdown, so it must be disabled and its
		// text must end with the countdown suffix.
		assertEquals(str(app, R.string.toast_hadsend_smscode), tapForToast(app, R.id.btn_getverifycode));
		assertFalse(app.view(R.id.btn_getverifycode).isEnabled());
		assertTrue(app.text(R.id.btn_getverifycode).endsWith("秒后重新获取"));
		app.type(R.id.et_verifycode, smsCode(phone));
		app.click(R.id.btn_login);
	}

	/** A new account made through 更多 → 注册; the app then returns home. */
	static TestApp newAccount(String phone, String pwd, String shareCode) throws Exception {
		TestApp app = userCentre(TestApp.home());
		app.click(R.id.btn_ress);
		register(app, phone, pwd, shareCode);
		// A finished registration lands on page 1.
		assertEquals(1, app.waitForPage(1, 10000));
		return app;
	}

	static TestApp restart(TestApp app) {
		// Takes the activity through its lifecycle to destroy and starts a fresh home activity;
		// stored preferences persist, and the restart checks rely on that.
		app.controller.pause().stop().destroy();
		return TestApp.home();
	}

	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, and its texts are followed by a "|"
			// separator.
			out.append(TestApp.texts(list.getAdapter().getView(i, null, list))).append("|");
		}
		return out.toString();
	}

	static String login() {
		// An empty user id means logged out, as the tests assert after each logout.
		return AppPreferences.getValue(RuntimeEnvironment.getApplication(), "APP_USERID");
	}

	@Test
	public void registerLogOutAndLogInAgain() throws Exception {
		TestApp app = newAccount("13912000001", "qwe98765", "");
		userCentre(app);
		// The user centre shows the phone with its middle four digits masked.
		assertEquals("139****0001", app.text(R.id.tv_user_name));

		app.click(R.id.btn_ll);
		assertEquals(str(app, R.string.label_loginout_alarm), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.v4_dialog_message)).getText().toString());
		// The right dialog button confirms logging out.
		dialogClick(app, R.id.v4_dialog_right);
		assertEquals(View.GONE, app.view(R.id.tv_user_name).getVisibility());
		assertEquals("", login());

		app.click(R.id.btn_ll);
		assertEquals(18, app.waitForPage(18, 3000));
		assertEquals("13912000001", app.text(R.id.et_phonenumber));
		// The saved password appears masked rather than as typed.
		assertEquals("#**%**", app.text(R.id.et_password));
		View phone = app.view(R.id.et_phonenumber);
		// A DOWN and an UP at the field's right edge hit its right drawable, which opens the
		// saved-accounts dialog.
		phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, phone.getWidth() - 1, 1, 0));
		phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, phone.getWidth() - 1, 1, 0));
		ListView saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvAccList);
		assertEquals("13912000001\n|", rows(saved));
		row(saved, 0).findViewById(R.id.tvName).performClick();
		// Choosing the account closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The final checks depend on toggling the save-password check here: after the next logout
		// the password is empty and auto-login is off.
		app.click(R.id.tvSavePwdCheck);
		// Null keeps the saved password in the field.
		login(app, "13912000001", null);
		assertEquals(12, app.waitForPage(12, 10000));
		assertEquals("139****0001", app.text(R.id.tv_user_name));
		assertEquals("13912000001", login());

		app.click(R.id.btn_ll);
		dialogClick(app, R.id.v4_dialog_right);
		app.click(R.id.btn_ll);
		assertEquals(18, app.waitForPage(18, 3000));
		assertEquals("13912000001", app.text(R.id.et_phonenumber));
		assertEquals("", app.text(R.id.et_password));
		assertFalse(AppPreferences.getAutoLogin(app.activity));
	}

	@Test
	public void wrongInputAndServerRefusalsAreShown() throws Exception {
		TestApp app = userCentre(TestApp.home());
		app.click(R.id.btn_ress);
		// Each submit shows only the first failing check, so the fields are fixed one at a time.
		assertEquals(str(app, R.string.toast_input_phonenumber), tapForToast(app, R.id.btn_submit));
		app.type(R.id.et_phonenumber, "13912a");
		assertEquals(str(app, R.string.toast_input_phoonlynum), tapForToast(app, R.id.btn_submit));
		app.type(R.id.et_phonenumber, "13912000002");
		app.type(R.id.et_smscode, "123456");
		// Password inputs paired with string resource names; getIdentifier turns each name into
		// its id.
		String[][] rules = { { "abc", "toast_input_pwdlength" }, { "abcdefgh", "toast_input_pwdzuhe" },
				{ "a1391200b", "toast_input_pwdxianzhi" } };
		for (String[] rule : rules) {
			app.type(R.id.et_password, rule[0]);
			int toast = app.activity.getResources().getIdentifier(rule[1], "string", app.activity.getPackageName());
			assertEquals(str(app, toast), tapForToast(app, R.id.btn_submit));
		}
		app.type(R.id.et_password, "qwe98765");
		app.type(R.id.et_repassword, "qwe98764");
		assertEquals(str(app, R.string.toast_input_repassword), tapForToast(app, R.id.btn_submit));
		app.type(R.id.et_repassword, "qwe98765");
		app.type(R.id.et_sharecode, "123");
		assertEquals(str(app, R.string.toast_input_sharecode), tapForToast(app, R.id.btn_submit));
		app.type(R.id.et_sharecode, "");
		// With every field valid but no code requested, the submit is refused.
		assertEquals("请先获取验证码", tapForToast(app, R.id.btn_submit));
		assertEquals(str(app, R.string.toast_hadsend_smscode), tapForToast(app, R.id.btn_getcode));
		// Adds one to the real code modulo a million and pads the result to six digits, so it
		// always differs: 999999 becomes 000000.
		app.type(R.id.et_smscode, String.format("%06d", (Integer.parseInt(smsCode("13912000002")) + 1) % 1000000));
		assertEquals("验证码错误", tapForToast(app, R.id.btn_submit));
		app.type(R.id.et_phonenumber, "13800000000");
		// This phone is already registered on the server, so the code request itself is refused.
		assertEquals("该手机号已注册", tapForToast(app, R.id.btn_getcode));

		app.back();
		app.click(R.id.btn_ll);
		assertEquals(18, app.waitForPage(18, 3000));
		app.type(R.id.et_phonenumber, "");
		app.type(R.id.et_password, "");
		// The login page checks phone, password and code in that order before sending any request.
		assertEquals(str(app, R.string.toast_input_phonenumber), tapForToast(app, R.id.btn_login));
		app.type(R.id.et_phonenumber, "13912000099");
		assertEquals(str(app, R.string.toast_input_password), tapForToast(app, R.id.btn_login));
		app.type(R.id.et_password, "qwe98765");
		assertEquals(str(app, R.string.toast_input_smscode), tapForToast(app, R.id.btn_login));
		// Requesting a code for an unregistered phone is refused by the server.
		assertEquals("该手机号未注册", tapForToast(app, R.id.btn_getverifycode));
		app.type(R.id.et_phonenumber, "13800000000");
		app.type(R.id.et_password, "abc12346");
		assertEquals(str(app, R.string.toast_hadsend_smscode), tapForToast(app, R.id.btn_getverifycode));
		app.type(R.id.et_verifycode, smsCode("13800000000"));
		assertEquals("密码错误", tapForToast(app, R.id.btn_login));
		// A wrong password leaves the login page showing and no user id stored.
		assertEquals(18, app.page());
		assertEquals("", login());
	}

	@Test
	public void resetPasswordThenNextStartAsksToLogInAgain() throws Exception {
		TestApp app = newAccount("13912000003", "qwe98765", "");
		userCentre(app);
		app.click(R.id.btn_ll);
		dialogClick(app, R.id.v4_dialog_right);
		app.click(R.id.btn_ll);
		assertEquals(18, app.waitForPage(18, 3000));
		app.click(R.id.btnForgotPwd);
		// Forgot password is page 27; a verified code leads on to page 28.
		assertEquals(27, app.waitForPage(27, 3000));
		app.type(R.id.et_forphone, "13912000003");
		assertEquals(str(app, R.string.toast_hadsend_smscode), tapForToast(app, R.id.btn_forgetcode));
		app.type(R.id.et_forsmscode, smsCode("13912000003"));
		app.click(R.id.btn_forsubmit);
		assertEquals(28, app.waitForPage(28, 5000));
		app.idle(800);
		// The title bar's back button on page 28 returns to 27, and submitting again still reaches
		// 28 with the same code.
		app.activity.findTitleView(28).findViewById(R.id.btn_goBack).performClick();
		app.idle(800);
		assertEquals(27, app.page());
		app.click(R.id.btn_forsubmit);
		assertEquals(28, app.waitForPage(28, 5000));
		// An empty new password is refused.
		assertEquals(str(app, R.string.toast_input_resetpwd), tapForToast(app, R.id.btn_respwdsubmit));
		app.type(R.id.et_newpwd, "zxc45678");
		app.type(R.id.et_resnewpwd, "zxc45678");
		assertEquals("重置密码成功，请登录", tapForToast(app, R.id.btn_respwdsubmit));
		assertEquals(18, app.waitForPage(18, 3000));

		ShadowToast.reset();
		app = restart(app);
		app.waitForPage(18, 10000);
		// The saved old password fails at startup, which shows this toast and the login page.
		assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(18, app.page());
		login(app, "13912000003", "zxc45678");
		assertEquals(1, app.waitForPage(1, 10000));
		assertEquals("13912000003", login());

		ShadowToast.reset();
		app = restart(app);
		app.idle(3000);
		assertEquals(1, app.page());
		// With the new password saved, the next start stays on the home page and shows no toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShowShareCodeSwitchAccountClearCacheAndLogOut() throws Exception {
		TestApp app = newAccount("13912000004", "qwe98765", "");
		userCentre(app);
		app.click(R.id.btn_shezhi);
		// With only one saved account there is nothing to switch to.
		assertEquals("没有可切换的账号", tapForToast(app, R.id.btn_switch_myset));
		app.back();
		app.click(R.id.btn_ll);
		dialogClick(app, R.id.v4_dialog_right);
		app.click(R.id.btn_ll);
		assertEquals(18, app.waitForPage(18, 3000));
		login(app, "13800000000", "abc12345");
		assertEquals(12, app.waitForPage(12, 10000));

		app.click(R.id.btn_shezhi);
		assertEquals(33, app.waitForPage(33, 3000));
		// The share code arrives from the server after the page is shown.
		until(app, () -> app.text(R.id.tv_yaoqingma).length() > 0);
		assertEquals("138****0000", app.text(R.id.myset_user_name));
		assertEquals("CDW00001", app.text(R.id.tv_yaoqingma));
		assertEquals("邀请码复制成功", tapForToast(app, R.id.btn_share_code));
		ClipboardManager clip = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the share code on the clipboard.
		assertEquals("CDW00001", clip.getPrimaryClip().getItemAt(0).getText().toString());

		app.click(R.id.btn_switch_myset);
		ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvAccList);
		// The switch dialog lists the other saved account.
		assertEquals("13912000004\n|", rows(accounts));
		accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.tvName).performClick();
		// Waits until the page reloads with the other account's share code.
		until(app, () -> !"CDW00001".equals(app.text(R.id.tv_yaoqingma)));
		assertEquals("139****0004", app.text(R.id.myset_user_name));
		assertEquals("13912000004", login());
		// The switched-to account's code also has eight characters.
		assertEquals(8, app.text(R.id.tv_yaoqingma).length());

		SearchHistoryDao.saveRecord(app.activity, 0, null, "市府广场", "");
		SearchHistoryDao.saveRecord(app.activity, 1, null, "1路", "");
		// Before clearing, one record of type 1 is stored.
		assertEquals(1, SearchHistoryDao.loadStations(app.activity, 1).size());
		app.click(R.id.clearhuancun);
		dialogClick(app, R.id.v4_dialog_right);
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing() && done.findViewById(R.id.btn_ok_set) != null);
		done.findViewById(R.id.btn_ok_set).performClick();
		// Clearing the cache removes both record types; loadStations then returns null, not an
		// empty list.
		assertEquals(null, SearchHistoryDao.loadStations(app.activity, 0));
		assertEquals(null, SearchHistoryDao.loadStations(app.activity, 1));

		app.click(R.id.btn_nologin_myset);
		dialogClick(app, R.id.v4_dialog_right);
		// Logging out from settings hides the button and clears the user id.
		assertEquals(View.GONE, app.view(R.id.btn_nologin_myset).getVisibility());
		assertEquals("", login());
	}

	@Test
	public void readMessagesAndOrders() throws Exception {
		TestApp app = userCentre(TestApp.home());
		app.click(R.id.btn_ll);
		login(app, "13800000000", "abc12345");
		assertEquals(12, app.waitForPage(12, 10000));
		// After login the iv_mark_more view is visible.
		assertEquals(View.VISIBLE, app.view(R.id.iv_mark_more).getVisibility());

		app.click(R.id.btn_my_info);
		assertEquals(30, app.waitForPage(30, 3000));
		ListView list = app.view(R.id.list_my_info_more);
		until(app, () -> list.getAdapter() != null);
		// Each message row reads title, text and time, in the server's order.
		assertEquals("新增2路\n2路开通\n09:15\n|五一出行提示\n五一期间线路正常运营\n18:00\n|", rows(list));
		// Clicking the first row opens detail page 34.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(34, app.waitForPage(34, 3000));
		until(app, () -> app.text(R.id.info_details_title).length() > 0);
		assertEquals("新增2路", app.text(R.id.info_details_title));
		assertTrue(app.text(R.id.info_details_content).startsWith("2路开通，连接市府广场与中街"));
		app.back();
		app.back();
		// Two backs lead from the detail page to the user centre.
		assertEquals(12, app.waitForPage(12, 3000));

		app.click(R.id.btn_my_ding);
		assertEquals(31, app.waitForPage(31, 3000));
		until(app, () -> app.<ListView>view(R.id.listview_my_order).getAdapter() != null);
		String orders = rows(app.<ListView>view(R.id.listview_my_order));
		// The first order row is the unpaid one; if the check fails, the message shows the whole
		// list.
		assertTrue(orders, orders.startsWith("202405030002\n未支付\n话费充值 50元\n13800000000\n2024-05-03 19:12:00\n49.80\n未支付\n|"));
		assertTrue(orders, orders.contains("4G流量包 1GB") && orders.contains("已支付"));

		app.back();
		ConnectivityManager network = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the button shows the no-internet toast instead of opening the
		// page.
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(str(app, R.string.toast_no_internet), tapForToast(app, R.id.btn_my_info));
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static int image(View row, int id) {
		// Returns the resource id the row's drawable was created from, as recorded by the shadow.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** On page 35: name, phone and detail; the pickers keep the province, city and district they show. */
	static String saveAddress(TestApp app, String name, String tel, String detail) {
		app.type(R.id.et_new_conaddr_people, name);
		app.type(R.id.et_new_conaddr_tel, tel);
		app.type(R.id.et_new_conaddr_detailaddr, detail);
		return tapForToast(app, R.id.tv_contact_addr_ok);
	}

	@Test
	public void manageAddressesKeptByServer() throws Exception {
		TestApp app = newAccount("13912000005", "qwe98765", "CDW00001");
		// The server log records that the share code linked the new account to the inviting
		// account.
		assertTrue(Files.readString(serverLog()).matches("(?s).*registered 13912000005 share code \\w+ invited by 13800000000.*"));
		userCentre(app);
		app.click(R.id.btn_call_arre);
		assertEquals(32, app.waitForPage(32, 3000));
		// An account with no addresses shows the empty view.
		until(app, () -> app.view(R.id.ll_no_have_addr).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, app.view(R.id.ll_no_have_addr).getVisibility());
		app.click(R.id.no_addr_add);
		assertEquals(35, app.waitForPage(35, 3000));
		until(app, () -> app.<Spinner>view(R.id.sp_qu).getSelectedItem() != null);
		// Saving with no contact name is refused first, then a phone containing letters.
		assertEquals(str(app, R.string.toast_new_contact_people), tapForToast(app, R.id.tv_contact_addr_ok));
		assertEquals(str(app, R.string.toast_input_phoonlynum), saveAddress(app, "张三", "12a", ""));
		assertEquals(str(app, R.string.save_addr_yes), saveAddress(app, "张三", "13912345678", "南京街1号"));
		assertEquals(32, app.waitForPage(32, 3000));
		final ListView list = app.view(R.id.addr_listview);
		// One saved address gives a count of two, so the list has one row more than its addresses.
		until(app, () -> list.getAdapter().getCount() == 2);
		assertTrue(rows(list), rows(list).startsWith("张三\n13912345678\n辽宁省沈阳市和平区南京街1号\n"));

		row(list, 0).findViewById(R.id.ll_addr_edit).performClick();
		assertEquals(35, app.waitForPage(35, 3000));
		until(app, () -> app.<Spinner>view(R.id.sp_qu).getSelectedItem() != null);
		assertEquals("张三", app.text(R.id.et_new_conaddr_people));
		// Choosing the second city reloads the district picker, and the wait checks its new
		// selection.
		app.<Spinner>view(R.id.sp_shi).setSelection(1);
		until(app, () -> "中山区".equals(app.<Spinner>view(R.id.sp_qu).getSelectedItem()));
		assertEquals(str(app, R.string.update_addr_yes), saveAddress(app, "张三", "13912345678", "中山路2号"));
		assertEquals(32, app.waitForPage(32, 3000));
		until(app, () -> rows(list).contains("大连市"));
		assertTrue(rows(list), rows(list).startsWith("张三\n13912345678\n辽宁省大连市中山区中山路2号\n"));
		// Here row 1 holds the add button, which opens a blank page 35.
		row(list, 1).findViewById(R.id.btn_add_new_addr).performClick();
		assertEquals(35, app.waitForPage(35, 3000));
		until(app, () -> app.<Spinner>view(R.id.sp_qu).getSelectedItem() != null);
		assertEquals(str(app, R.string.save_addr_yes), saveAddress(app, "李四", "024123456", "中街3号"));
		assertEquals(32, app.waitForPage(32, 3000));
		until(app, () -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		// With two addresses, the add button on the last row is hidden.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_add_new_addr).getVisibility());

		// Sets the second address as default, then deletes the first after confirming.
		assertEquals(str(app, R.string.set_default_yes), toastAfter(app, () -> row(list, 1).findViewById(R.id.ll_set_mo).performClick()));
		row(list, 0).findViewById(R.id.ll_addr_delete).performClick();
		assertEquals(str(app, R.string.delete_addr_yes), toastAfter(app, () -> dialogClick(app, R.id.v4_dialog_right)));

		app.back();
		app.click(R.id.btn_ll);
		dialogClick(app, R.id.v4_dialog_right);
		app.click(R.id.btn_ll);
		login(app, "13912000005", "qwe98765");
		assertEquals(12, app.waitForPage(12, 10000));
		app.click(R.id.btn_call_arre);
		ListView later = app.view(R.id.addr_listview);
		until(app, () -> later.getAdapter().getCount() > 1);
		// After logging in again, the server still holds one address, the one set as default,
		// shown first with the default mark.
		assertEquals(2, later.getAdapter().getCount());
		assertTrue(rows(later), rows(later).startsWith("李四\n024123456\n辽宁省沈阳市和平区中街3号\n"));
		assertEquals(R.drawable.btn_default_yes, image(row(later, 0), R.id.defalt_img));
	}

	@Test
	public void callServiceAndCountdownRunsOut() throws Exception {
		TestApp app = userCentre(TestApp.home());
		app.click(R.id.btn_serv_pho);
		Dialog tel = ShadowDialog.getLatestDialog();
		// The dialog text and the dialed number are checked separately; confirming starts an
		// ACTION_CALL for a tel: URI.
		assertEquals("400 123 4567", ((TextView) tel.findViewById(R.id.tel_dialog_tv_content)).getText().toString());
		tel.findViewById(R.id.tel_btn_ok).performClick();
		Intent call = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		app.click(R.id.btn_ll);
		assertEquals(18, app.waitForPage(18, 3000));
		app.type(R.id.et_phonenumber, "13800000000");
		assertEquals(str(app, R.string.toast_hadsend_smscode), tapForToast(app, R.id.btn_getverifycode));
		View button = app.view(R.id.btn_getverifycode);
		assertFalse(button.isEnabled());
		// The thread sleeps, so real time passes rather than only looper time; 61 s runs past the
		// 60 s countdown, and the idle then lets the main looper process the final update.
		Thread.sleep(61000);
		app.idle(500);
		assertTrue(button.isEnabled());
		assertEquals("重新获取验证码", app.text(R.id.btn_getverifycode));
	}
}
