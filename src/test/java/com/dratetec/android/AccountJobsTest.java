package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** The code the server's SMS gateway last "sent" to the phone, read from its log as from the phone. */
	static String smsCode(String phone) throws Exception {
		String log = System.getProperty("stubs.log", System.getProperty("java.io.tmpdir") + "/replacement-server.log");
		List<String> lines = Files.readAllLines(Paths.get(log), StandardCharsets.UTF_8);
		for (int i = lines.size() - 1; i >= 0; i--) {
			int at = lines.get(i).indexOf("SMS to " + phone + " ");
			if (at >= 0) {
				return lines.get(i).replaceAll(".*验证码 (\\d+).*", "$1");
			}
		}
		throw new AssertionError("no SMS to " + phone);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static TestApp userCentre() {
		TestApp app = TestApp.home();
		app.click(R.id.parImage);
		assertEquals(12, app.waitForPage(12, 2000));
		return app;
	}

	/** From the user centre: 注册, the code from the SMS, then the user centre shows the new account. */
	static void register(TestApp app, String phone, String pwd) throws Exception {
		app.click(R.id.btn_ress);
		assertEquals(19, app.waitForPage(19, 2000));
		app.type(R.id.et_phonenumber, phone);
		app.click(R.id.btn_getcode);
		app.idle(1500);
		assertEquals(app.activity.getString(R.string.toast_hadsend_smscode), toast());
		app.type(R.id.et_smscode, smsCode(phone));
		app.type(R.id.et_password, pwd);
		app.type(R.id.et_repassword, pwd);
		app.click(R.id.btn_submit);
		app.waitForPage(12, 5000);
	}

	@Test
	public void registerThenUserCentreShowsAccount() throws Exception {
		TestApp app = userCentre();
		register(app, "13912000001", "qwe98765");
		assertEquals(12, app.page());
		assertEquals("139****0001", app.text(R.id.tv_user_name));
	}
}
