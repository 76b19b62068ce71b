/*
 * Drives the app under Robolectric from home to the nearby-stops page (mode 6) and then to one
 * stop's lines page (mode 7). The device position is injected through LocationClient.deliver, and
 * server time is fixed with ReplacementServer.setClock. RealtimeJobsTest reuses AT_8 and the
 * static helpers locate, title and tapRow for the same flow. Tests that depend on time set the
 * clock before building TestApp, and the @After hook clears it so no test inherits another's time.
 * The page numbers are the mode codes that app.page() returns.
 */
package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dratetec.stubs.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** J10 nearby stops, J11 shake, J12 the lines at a stop. */
@RunWith(RobolectricTestRunner.class)
public class NearbyStopsTest {

	/** 2026-12-16 08:00 in Shenyang. */
	static final long AT_8 = 1797379200000L;

	/** The device's position, handed to the app by its location client. */
	static void locate(double lat, double lng) {
		// Each call builds a new fix carrying the position and a radius of 30. Calling it again
		// with other coordinates is how a test moves the device, as
		// noLocationNoStopsNearbyAndNoNetwork does.
		BDLocation fix = new BDLocation();
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setRadius(30);
		LocationClient.deliver(fix);
	}

	static String title(TestApp app, int mode) {
		// Reads the title from the title-bar view the activity holds for the given mode; the cast
		// assumes tv_title is a TextView.
		return ((TextView) app.activity.findTitleView(mode).findViewById(R.id.tv_title)).getText().toString();
	}

	static String rows(TestApp app, int listId) {
		// TestApp.texts joins the texts under the list, ending each with a newline, so each
		// expected string lists every row's fields in order.
		return TestApp.texts(app.<ListView>view(listId));
	}

	static void tapRow(TestApp app, int listId, int position) {
		ListView list = app.view(listId);
		// Clicks a laid-out child, so position must be a row the ListView has already created; the
		// 1.5 s idle lets the page change or data load finish.
		list.performItemClick(list.getChildAt(position), position, position);
		app.idle(1500);
	}

	@After
	public void runClock() {
		// Setting null removes the fixed time after every test.
		ReplacementServer.setClock(null);
	}

	@Test
	public void nearbyStopsByDistanceThenLinesAtStopRefreshing() {
		// A fixed 08:00 keeps the arrival estimates and the service-hours check the same on every
		// run.
		ReplacementServer.setClock(AT_8);
		TestApp app = TestApp.home();
		locate(41.8120, 123.4335);
		app.click(R.id.mybus);
		assertEquals(6, app.waitForPage(6, 3000));
		app.idle(1500);
		// Rows are ordered by distance: 北站 at 719 m comes before 市府广场 at 912 m, and each stop is
		// followed by the lines serving it.
		assertEquals("北站\n719米\n1路\n市府广场\n912米\n1路,2路\n", rows(app, R.id.nearby_station_list));

		// Row 1 is 市府广场, the second-nearest stop.
		tapRow(app, R.id.nearby_station_list, 1);
		assertEquals(7, app.waitForPage(7, 3000));
		assertEquals("市府广场", title(app, 7));
		String lines = rows(app, R.id.bus_list);
		assertTrue(lines, lines.startsWith("1路(北站-南站)\n1站后到达\n距1.6公里\n约5分钟到达\n"));

		// Two minutes on, a 20.5 s idle is long enough for the lines page to fetch again, and the
		// first bus now shows 930 m instead of 1.6 km.
		ReplacementServer.setClock(AT_8 + 2 * 60000);
		app.idle(20500);
		lines = rows(app, R.id.bus_list);
		assertTrue(lines, lines.startsWith("1路(北站-南站)\n1站后到达\n距930米\n约3分钟到达\n"));

		// AT_8 plus 15 h 30 min is 23:30, after the last run, so the line is shown as finished for
		// the day. A tap on it then only raises a toast and leaves page 7 on top.
		ReplacementServer.setClock(AT_8 + 15 * 3600000L + 30 * 60000);
		app.idle(20500);
		lines = rows(app, R.id.bus_list);
		assertTrue(lines, lines.startsWith("1路(北站-南站)\n已收车\n停止运行\n明天再看\n"));
		tapRow(app, R.id.bus_list, 0);
		assertEquals("该线路已收车，请明天再看", ShadowToast.getTextOfLatestToast());
		assertEquals(7, app.page());
	}

	@Test
	public void shakeOnHomeOpensNearbyStops() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before TestApp.home(), so it exists when the home page is
		// built.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Every media source reports an 800 ms length and no preparation delay, so sound playback
		// can run under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
		TestApp app = TestApp.home();
		locate(41.8075, 123.4285);
		// A reading of (3, 9.8, 2) is close to gravity alone and must leave home (page 1) open;
		// the (21, 9.8, 2) reading below is the shake that opens page 6.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3, 9.8f, 2 }).build());
		app.idle(500);
		assertEquals(1, app.page());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 21, 9.8f, 2 }).build());
		assertEquals(6, app.waitForPage(6, 3000));
		app.idle(1500);
		// At this position 市府广场 is the nearest stop, 266 m away as the next test shows.
		assertTrue(rows(app, R.id.nearby_station_list).startsWith("市府广场\n"));
	}

	@Test
	public void noLocationNoStopsNearbyAndNoNetwork() {
		// No locate call has been made yet, so page 6 opens without a position and shows the
		// toast.
		TestApp app = TestApp.home();
		app.click(R.id.mybus);
		assertEquals(6, app.waitForPage(6, 3000));
		assertEquals("暂时无法获取您的位置", ShadowToast.getTextOfLatestToast());
		// The fix arrives while search page 17 is on top; after back, page 6 shows the stop, so
		// the position is picked up on return.
		app.click(R.id.btn_search_guide);
		assertEquals(17, app.waitForPage(17, 3000));
		locate(41.8075, 123.4285);
		app.back();
		app.idle(1500);
		assertEquals("市府广场\n266米\n1路,2路\n", rows(app, R.id.nearby_station_list));
		app.back();
		// This point is far from every stop in the server's data, which gives the single
		// empty-list row. Reopening without a new fix keeps the same result.
		locate(41.70, 123.20);
		app.click(R.id.mybus);
		app.idle(1500);
		assertEquals("附近暂无公交站点\n", rows(app, R.id.nearby_station_list));
		app.back();
		app.click(R.id.mybus);
		app.idle(1500);
		assertEquals("附近暂无公交站点\n", rows(app, R.id.nearby_station_list));
		app.back();
		locate(41.8075, 123.4285);
		app.click(R.id.mybus);
		app.idle(1500);
		assertEquals("市府广场\n266米\n1路,2路\n", rows(app, R.id.nearby_station_list));
		// With the active network set to null, the row tap shows the network toast and page 6
		// stays on top.
		ConnectivityManager network = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		tapRow(app, R.id.nearby_station_list, 0);
		assertEquals("网络异常，请检查您的网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(6, app.page());
	}
}
