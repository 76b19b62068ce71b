package com.dratetec.android.app.home;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.TestApp;
import com.dratetec.android.tools.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Replies that the servers may write otherwise than the replacement server does, as the pages take them. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {

	private static String reply(String retData) {
		return "{\"result\":\"true\",\"retData\":" + retData + "}";
	}

	/** A wind without its code in brackets; pop-up texts with a slash before or after their link. */
	@Test
	public void homeTakesAPlainWindAndSlashesAroundALink() {
		TestApp app = TestApp.home();
		HomePage home = (HomePage) app.top().getListener();
		new WeatherResponseHandler(home).onResult(0, reply("{\"fengXiang\":\"北风\",\"fengLi\":\"3级\"}"));
		assertEquals("3级(北风)", AppPreferences.getValue(app.activity, "FENG_XIANG"));

		String[][] pops = { { "text_image", "2024/05 线路调整，<href>查看详情</href>", "2024/05 线路调整，查看详情" },
				{ "text", "<href>查看详情</href>，见 www.x.cn/a", "查看详情，见 www.x.cn/a" } };
		for (String[] pop : pops) {
			new MessageAlertHandler(home).onResult(0, reply("{\"messageList\":[{\"title\":\"调整\",\"displayType\":\"" + pop[0]
					+ "\",\"content\":\"" + pop[1] + "\",\"linkUrl\":\"\",\"picPath\":\"\"}]}"));
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_message);
			assertEquals(pop[2], message.getText().toString());
		}
	}

	/** A message without its creation time still joins the list. */
	@Test
	public void messagesTakeOneWithoutATime() {
		TestApp app = TestApp.home();
		AppPreferences.saveLogin(app.activity, "13800000000", "");
		app.click(R.id.parImage);
		app.click(R.id.btn_my_info);
		assertEquals(30, app.waitForPage(30, 3000));
		app.idle(1500);
		new MyMessageCallback((MyMessagePage) app.top().getListener())
				.onResult(0, reply("{\"messageList\":[{\"title\":\"通知\",\"messageAbstract\":\"摘要\",\"id\":\"m9\"}]}"));
		ListView list = app.view(R.id.list_my_info_more);
		assertEquals("通知\n摘要\n", TestApp.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)));
	}
}
