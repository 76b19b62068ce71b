package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dratetec.android.tools.Utils;
import com.dratetec.stubs.ReplacementServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13 following a line live, J14 its other direction, J15 on the map, J16 the arrival reminder. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeJobsTest {

	/** From home at 08:00 near 市府广场: 到站查询 → the stop → line 1路 towards 南站. */
	static long clock;

	static TestApp openLine() {
		// Resets the static clock so minutes added by an earlier test don't carry over.
		clock = NearbyStopsTest.AT_8;
		ReplacementServer.setClock(clock);
		TestApp app = TestApp.home();
		// At this position 市府广场 is row 0 of the nearby list and 1路 is row 0 of its lines.
		NearbyStopsTest.locate(41.8075, 123.4285);
		app.click(R.id.mybus);
		app.waitForPage(6, 3000);
		app.idle(1500);
		NearbyStopsTest.tapRow(app, R.id.nearby_station_list, 0);
		app.waitForPage(7, 3000);
		NearbyStopsTest.tapRow(app, R.id.bus_list, 0);
		assertEquals(8, app.waitForPage(8, 3000));
		app.idle(1500);
		return app;
	}

	static String buses(TestApp app) {
		return TestApp.texts(app.view(R.id.realbus_container));
	}

	static View stationItem(TestApp app, int index) {
		ViewGroup stations = app.view(R.id.station_container);
		// Indexes from the end because the container lists 南站 first and 北站 last. With four
		// stations, index 0 is 北站, 1 is 市府广场 and 2 is 太原街.
		return stations.getChildAt(stations.getChildCount() - 1 - index);
	}

	static TextView station(TestApp app, int index) {
		return (TextView) stationItem(app, index).findViewById(R.id.text1);
	}

	static void tapStation(TestApp app, int index) {
		stationItem(app, index).performClick();
		app.idle(1500);
	}

	/** Lets the clock run on by the given minutes and waits for the next 5-s answer. */
	static void minutesLater(TestApp app, int minutes) {
		// Each minute adds 60000 ms; the long literal keeps the product in long arithmetic.
		clock += minutes * 60000L;
		ReplacementServer.setClock(clock);
		app.idle(5500);
	}

	@After
	public void runClock() {
		ReplacementServer.setClock(null);
	}

	@Test
	public void followLiveBusesChooseStationSeeBusAndReverse() {
		TestApp app = openLine();
		assertEquals("1路", NearbyStopsTest.title(app, 8));
		assertEquals("北站", app.text(R.id.tv_bus_begin));
		assertEquals("南站", app.text(R.id.tv_bus_end));
		assertEquals("首班:05:30   末班:22:00", app.text(R.id.tv_bus_time));
		assertEquals("南站\n太原街\n市府广场\n北站\n", TestApp.texts(app.view(R.id.station_container)));
		// At 08:00 the chosen stop is 市府广场, with one bus 1.6 km and about 5 minutes away.
		assertEquals("距1.6公里\n约5分钟\n", buses(app));

		minutesLater(app, 1);
		assertEquals("距1.3公里\n约4分钟\n", buses(app));
		app.view(R.id.iv_bus).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("距 市府广场 站\n还有1.3公里\n预计4分钟到达", texts(details).trim());
		details.dismiss();

		// Choosing 太原街 (index 2) shows two buses, nearest first.
		tapStation(app, 2);
		assertEquals("距1.1公里\n约4分钟\n距3.2公里\n约10分钟\n", buses(app));

		// Reverse swaps the termini and shows buses for the other direction.
		app.click(R.id.btn_reverse);
		app.idle(1500);
		assertEquals("南站", app.text(R.id.tv_bus_begin));
		assertEquals("北站", app.text(R.id.tv_bus_end));
		assertEquals("距1.0公里\n约3分钟\n", buses(app));
	}

	@Test
	public void lineAndLiveBusesOnTheMap() throws Exception {
		TestApp app = openLine();
		app.activity.findTitleView(8).findViewById(R.id.btn_map).performClick();
		assertEquals(2, app.waitForPage(2, 3000));
		app.idle(5500);
		List<String> map = markers(app);
		// Six markers. After one minute only the sixth is checked, and it has moved from
		// 41.8170,123.4390 to 41.8146,123.4362.
		assertEquals("[41.8170,123.4390, 41.8060,123.4260, 41.7990,123.4050, 41.7870,123.4010, 41.8060,123.4260, 41.8170,123.4390]", map.toString());
		minutesLater(app, 1);
		map = markers(app);
		assertEquals(6, map.size());
		assertEquals("41.8146,123.4362", map.get(5));
		app.back();
		assertEquals(8, app.waitForPage(8, 3000));
		// Two minutes in total give 930 m, matching NearbyStopsTest at AT_8 plus two minutes, so
		// polling on page 8 continues after returning from the map.
		minutesLater(app, 1);
		assertEquals("距930米\n约3分钟\n", buses(app));
	}

	@Test
	public void arrivalReminderNeedsLoginThenAlertsWhenBusIsNear() throws Exception {
		TestApp app = openLine();
		// Without a login, the long press shows a toast and opens page 18; after signing in, the
		// app returns to page 8.
		stationItem(app, 1).performLongClick();
		app.idle(500);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(18, app.waitForPage(18, 3000));
		AccountJobsTest.login(app, "13800000000", "abc12345");
		assertEquals(8, app.waitForPage(8, 10000));

		// Reset so getLatestDialog only reports dialogs shown from here on.
		ShadowDialog.reset();
		stationItem(app, 1).performLongClick();
		app.idle(500);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("设置到站提醒\n到站提醒：市府广场\n线路：1路(北站-南站)\n设置提醒\n", texts(ask));
		ask.cancel();
		app.idle(500);
		// Cancelling the dialog must leave no alarm station set.
		assertNull(app.activity.getAlarmStation());

		stationItem(app, 1).performLongClick();
		app.idle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_do_setting).performClick();
		app.idle(500);
		assertEquals("到站提醒设置成功", ShadowToast.getTextOfLatestToast());
		// Index 2 of getCompoundDrawables is the right-hand drawable, the mark on the station row
		// once the reminder is set.
		assertNotNull(station(app, 1).getCompoundDrawables()[2]);
		app.idle(5500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The alert appears on page 7 one minute later at 1280 m, so the reminder keeps running
		// after page 8 is left.
		app.back();
		assertEquals(7, app.page());
		minutesLater(app, 1);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("到站提醒\n线路：1路(北站-南站)\n到站提醒：市府广场\n1280米\n", texts(alert));
		// A back key down and up closes the alert.
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		app.idle(500);
		assertFalse(alert.isShowing());
	}

	/** Another stop asked for while one is polled: its buses come, and keep coming. */
	@Test
	public void anotherStopWhileOneIsPolled() {
		TestApp app = openLine();
		// Asks for 太原街 while 市府广场 is polled, passing the stop name through Utils.md5. One minute
		// later the buses match tapStation(app, 2) at the same time: 1.1 km and 3.2 km.
		app.activity.startStopQuery(1005, "a1000000000000000000000a", Utils.md5("太原街"));
		app.idle(1500);
		assertEquals("距1.4公里\n约5分钟\n距3.5公里\n约11分钟\n", buses(app));
		minutesLater(app, 1);
		assertEquals("距1.1公里\n约4分钟\n距3.2公里\n约10分钟\n", buses(app));
	}

	/** Two stops at one place: a bus between them is placed there, not at a point divided by zero. */
	@Test
	public void aBusBetweenStopsAtOnePlaceStaysThere() {
		LatLng stop = new LatLng(41.8060, 123.4260);
		// The point is longitude then latitude, each times 1e6: 123.4260 becomes 123426000 and
		// 41.8060 becomes 41806000; with equal ends, that point comes back.
		assertEquals(new Point(123426000, 41806000), Utils.interpolatePoint(stop, stop, 10));
	}

	static String texts(Dialog dialog) {
		return TestApp.texts(dialog.getWindow().getDecorView());
	}

	/** The markers the map page's map holds (the stand-in's state, as a renderer would draw it). */
	@SuppressWarnings("unchecked")
	static List<String> markers(TestApp app) throws Exception {
		BaiduMap map = app.<MapView>view(R.id.mapview).getMap();
		// Reads BaiduMap's private overlays list by reflection and keeps only Marker positions,
		// formatted to four decimals.
		Field overlays = BaiduMap.class.getDeclaredField("overlays");
		overlays.setAccessible(true);
		List<String> out = new ArrayList<String>();
		for (Object o : (List<Object>) overlays.get(map)) {
			if (o instanceof Marker) {
				LatLng at = ((Marker) o).getPosition();
				out.add(String.format("%.4f,%.4f", at.latitude, at.longitude));
			}
		}
		return out;
	}
}
