/*
 * Robolectric tests that walk the trip planner as a user would, through TestApp: home page, then
 * 我要去 to page mode 2, a search, candidate stations on page 3, compared routes on page 4, the step
 * list on page 5 and the line view on page 8. Each step asserts waitForPage against the mode it
 * waits for, because that call returns whatever mode is on top when time runs out, so a wrong page
 * fails showing the mode it reached. One test starts from a location fix and one without. The
 * third seeds place history through SearchHistoryDao before launch and checks it across a restart.
 */
package com.dratetec.android;

import static com.dratetec.android.SearchFavoriteJobsTest.confirm;
import static com.dratetec.android.SearchFavoriteJobsTest.rows;
import static com.dratetec.android.SearchFavoriteJobsTest.tapRow;
import static com.dratetec.android.SearchFavoriteJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.provider.SearchHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TripPlannerJobsTest {

	/** Home, a location fix near 北站 (as the Baidu location client would deliver it), then 我要去. */
	static TestApp planner(double lat, double lng) {
		TestApp app = TestApp.home();
		// The fix comes once home is shown and before 我要去, so the planner page is expected to open
		// with it as the start.
		NearbyStopsTest.locate(lat, lng);
		app.click(R.id.igo);
		// waitForPage returns the mode on top after at most 3000 ms of looper time, so this both
		// waits for page 2 and reports the page actually reached.
		assertEquals(2, app.waitForPage(2, 3000));
		return app;
	}

	@Test
	public void planTripPickStationCompareRoutesMapAndLiveLeg() {
		TestApp app = planner(41.8055, 123.4255);
		assertEquals("我的位置", app.text(R.id.et_start_station));
		app.click(R.id.btn_search_bus);
		assertEquals("终点", ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_end_station, "火星");
		app.click(R.id.btn_search_bus);
		assertEquals("没有找到相关站点", ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_end_station, "太原街");
		// The swap is pressed twice to restore the order, so the search below runs from 我的位置 to
		// 太原街.
		app.click(R.id.btn_changed_station);
		assertEquals("太原街", app.text(R.id.et_start_station));
		assertEquals("我的位置", app.text(R.id.et_end_station));
		app.click(R.id.btn_changed_station);

		app.click(R.id.btn_search_bus);
		assertEquals(3, app.waitForPage(3, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(3)).contains("选择终点"));
		assertEquals("太原街(公交站) 1路|", rows(app, R.id.station_list));

		tapRow(app, R.id.station_list, 0);
		assertEquals(4, app.waitForPage(4, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(4)).contains("我的位置→太原街"));
		String route = rows(app, R.id.transit_list);
		assertTrue(route, route.startsWith("1路 全程"));

		ListView list = app.view(R.id.transit_list);
		// Row 0 is built straight from the adapter, with no recycled view, and its btn1 is
		// clicked. This goes around TestApp.click, so the 500 ms idle that click would do is done
		// by hand on the next line.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn1).performClick();
		app.idle(500);
		assertEquals(2, app.waitForPage(2, 3000));
		assertEquals("1路", app.text(R.id.tv_transit_name));
		assertEquals("共1站", app.text(R.id.tv_bus_station));
		app.click(R.id.btn_transit_detail);
		assertEquals(5, app.waitForPage(5, 3000));
		String steps = TestApp.texts(app.view(R.id.step_container));
		// \d+ lets any walking distance in metres pass. Each text is followed by a newline because
		// texts() collects them one per line.
		assertTrue(steps, steps.matches("我的位置\n步行\\d+米\n1路\n市府广场\n坐1站\n太原街\n太原街\n"));

		title(app, 5, R.id.btn_map);
		assertEquals(2, app.waitForPage(2, 3000));
		app.click(R.id.btn_transit_detail);
		assertEquals(5, app.waitForPage(5, 3000));

		ViewGroup container = app.view(R.id.step_container);
		container.getChildAt(1).performClick();
		// The extra idle gives the line page time to load before waiting for mode 8.
		app.idle(1500);
		assertEquals(8, app.waitForPage(8, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(8)).contains("1路"));
		// 0xffffffff is opaque white, the colour of the boarding stop; 市府广场 is where the bus leg
		// starts in the step list above.
		assertEquals(0xffffffff, selectedColor(app.top().getView(), "市府广场"));
	}

	/** The text colour of the station row named name; the boarding stop is drawn white. */
	static int selectedColor(View view, String name) {
		// Depth-first: a matching TextView ends the search before its siblings are looked at.
		if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
			return ((TextView) view).getCurrentTextColor();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				int color = selectedColor(((ViewGroup) view).getChildAt(i), name);
				// Zero means not found, so a match whose colour is 0 (fully transparent) is passed
				// over and the search goes on.
				if (color != 0) {
					return color;
				}
			}
		}
		return 0;
	}

	@Test
	public void pickStartAndEndCandidatesWithoutLocationFix() {
		// Without a fix the start field stays empty, so both ends need a candidate list: page 3
		// first asks for the start, then, after a tap, for the end.
		TestApp app = TestApp.home();
		app.click(R.id.igo);
		assertEquals(2, app.waitForPage(2, 3000));
		assertEquals("", app.text(R.id.et_start_station));
		app.type(R.id.et_start_station, "北站");
		app.click(R.id.btn_search_bus);
		assertEquals("终点", ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_end_station, "南站");
		app.click(R.id.btn_search_bus);
		assertEquals(3, app.waitForPage(3, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(3)).contains("选择起点"));
		assertEquals("北站(公交站) 1路|", rows(app, R.id.station_list));
		tapRow(app, R.id.station_list, 0);
		assertTrue(TestApp.texts(app.activity.findTitleView(3)).contains("选择终点"));
		assertEquals("南站(公交站) 1路|", rows(app, R.id.station_list));
		tapRow(app, R.id.station_list, 0);
		assertEquals(4, app.waitForPage(4, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(4)).contains("北站→南站"));
		assertTrue(rows(app, R.id.transit_list).startsWith("1路 全程"));

		ListView list = app.view(R.id.transit_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn1).performClick();
		app.idle(500);
		app.click(R.id.btn_transit_detail);
		assertEquals(5, app.waitForPage(5, 3000));
		((ViewGroup) app.view(R.id.step_container)).getChildAt(1).performClick();
		assertEquals(8, app.waitForPage(8, 3000));
		app.idle(1500);
		// Here 北站, the start, is the boarding stop, looked up inside station_container only.
		assertEquals(0xffffffff, selectedColor(app.view(R.id.station_container), "北站"));
	}

	@Test
	public void placeHistoryKeepsLatestSurvivesRestartAndClears() {
		// Ten places of type 4 are stored before the app opens, so the history list starts full of
		// 旧地点 entries.
		for (int i = 0; i < 10; i++) {
			SearchHistoryDao.saveKeepLatest9(RuntimeEnvironment.getApplication(), 4, null, "旧地点" + i, "@0.0@0.0");
		}
		TestApp app = planner(41.8165, 123.4385);
		pick(app, "南站");
		assertEquals(4, app.waitForPage(4, 3000));
		app.back();
		app.back();
		pick(app, "中街");
		// The route search for 中街 is expected to fail, yet the history below lists 中街 first, so a
		// picked place is kept even without a route.
		assertEquals("没有搜索到相关信息！", ShadowToast.getTextOfLatestToast());
		// Destroying the activity and planning again stands for a restart, so the history below
		// has to come from storage.
		app.controller.pause().stop().destroy();

		app = planner(41.8165, 123.4385);
		touch(app, R.id.et_end_station);
		assertEquals(View.VISIBLE, app.view(R.id.station_suggest_container).getVisibility());
		String history = rows(app, R.id.suggest_list);
		assertTrue(history, history.startsWith("中街 2路|南站 1路|旧地点9|"));
		assertTrue(history, history.endsWith("旧地点2|清除历史记录|"));
		// split drops the empty string after the final '|', so 11 parts are ten places plus the
		// clear row.
		assertEquals(11, history.split("\\|").length);
		tapRow(app, R.id.suggest_list, 1);
		assertEquals("南站", app.text(R.id.et_end_station));
		assertEquals(View.GONE, app.view(R.id.station_suggest_container).getVisibility());
		app.click(R.id.btn_search_bus);
		assertEquals(4, app.waitForPage(4, 3000));
		app.back();
		assertEquals(2, app.page());

		touch(app, R.id.et_end_station);
		assertTrue(rows(app, R.id.suggest_list).startsWith("南站 1路|中街 2路|"));
		// Index 10 is the last of the 11 rows, 清除历史记录. After it is confirmed, touching the field
		// shows no list.
		tapRow(app, R.id.suggest_list, 10);
		confirm(app);
		assertEquals(View.GONE, app.view(R.id.station_suggest_container).getVisibility());
		touch(app, R.id.et_end_station);
		assertEquals(View.GONE, app.view(R.id.station_suggest_container).getVisibility());
	}

	/** Types the end, searches, and picks the first candidate on page 3. */
	static void pick(TestApp app, String end) {
		app.type(R.id.et_end_station, end);
		app.click(R.id.btn_search_bus);
		assertEquals(3, app.waitForPage(3, 3000));
		tapRow(app, R.id.station_list, 0);
	}

	static void touch(TestApp app, int id) {
		// An ACTION_UP at the view's origin, with times and meta state 0 and no preceding down.
		app.view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		app.idle(300);
	}
}
