/*
 * Covers searching by line and by stop on page 17, and favourites on page 10 that survive an
 * activity restart. rows renders every adapter item through getView instead of reading laid-out
 * children, so the whole list is read; each row's texts go on one line, ending with '|'. tapRow
 * also takes its row from the adapter. title taps a button in a page's title bar and idles, and
 * confirm accepts the latest dialog.
 */
package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFavoriteJobsTest {

	@Test
	public void searchLinesAndStations() {
		TestApp app = TestApp.home();
		app.click(R.id.search);
		assertEquals(17, app.waitForPage(17, 3000));

		app.click(R.id.btn_search);
		// An empty keyword only brings a prompt toast.
		assertEquals("请输入线路名称", ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_keyword, "2");
		app.click(R.id.btn_search);
		app.idle(1000);
		assertEquals("2路(市府广场-中街)|2路(中街-市府广场)|", rows(app, R.id.busline_list));
		tapRow(app, R.id.busline_list, 0);
		assertEquals(8, app.waitForPage(8, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(8)).contains("2路"));
		app.back();
		assertEquals(17, app.page());

		// The station tab changes the prompt and the list that results go to.
		title(app, 17, R.id.btn_tab_station);
		app.click(R.id.btn_search);
		assertEquals("请输入站点名称", ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_keyword, "火星");
		app.click(R.id.btn_search);
		app.idle(1000);
		assertEquals("没有搜索到相关信息！", ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_keyword, "市府");
		app.click(R.id.btn_search);
		app.idle(1000);
		assertEquals("市府广场 1路,2路|", rows(app, R.id.station_list));
		tapRow(app, R.id.station_list, 0);
		assertEquals(7, app.waitForPage(7, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(7)).contains("市府广场"));
		assertTrue(TestApp.texts(app.top().getView()).contains("1路(北站-南站)"));
		app.back();

		String port = System.getProperty("http.proxyPort");
		// Proxying HTTP to port 1 makes the request fail, so the network toast appears; the old
		// value is put back afterwards.
		System.setProperty("http.proxyPort", "1");
		app.click(R.id.btn_search);
		app.idle(1500);
		System.setProperty("http.proxyPort", port);
		assertEquals("网络异常，请检查您的网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesSurviveRestartOpenAndEdit() {
		TestApp app = TestApp.home();
		app.click(R.id.search);
		app.waitForPage(17, 3000);
		app.type(R.id.et_keyword, "路");
		app.click(R.id.btn_search);
		app.idle(1000);
		assertEquals("1路(北站-南站)|1路(南站-北站)|2路(市府广场-中街)|2路(中街-市府广场)|", rows(app, R.id.busline_list));
		// Favourites rows 0 to 2: 1路(北站-南站), 1路(南站-北站), 2路(市府广场-中街).
		for (int i = 0; i < 3; i++) {
			tapRow(app, R.id.busline_list, i);
			assertEquals(8, app.waitForPage(8, 3000));
			title(app, 8, R.id.btn_favorite);
			assertEquals("线路收藏成功", ShadowToast.getTextOfLatestToast());
			app.back();
		}
		title(app, 17, R.id.btn_tab_station);
		app.type(R.id.et_keyword, "市府");
		app.click(R.id.btn_search);
		app.idle(1000);
		tapRow(app, R.id.station_list, 0);
		assertEquals(7, app.waitForPage(7, 3000));
		title(app, 7, R.id.btn_favorite);
		assertEquals("站点收藏成功", ShadowToast.getTextOfLatestToast());
		app.back();
		app.back();
		assertEquals(1, app.page());
		// Ending the activity before a new TestApp.home() shows that the favourites come back from
		// storage.
		app.controller.pause().stop().destroy();

		app = TestApp.home();
		app.click(R.id.search);
		app.waitForPage(17, 3000);
		// Newest first: 2路(市府广场-中街) was added last and 1路(北站-南站) first. With the keyword empty,
		// the search page lists these favourites.
		String lines = "2路(市府广场-中街)|1路(南站-北站)|1路(北站-南站)|";
		assertEquals(lines, rows(app, R.id.busline_list));
		app.back();
		app.click(R.id.collect);
		assertEquals(10, app.waitForPage(10, 3000));
		assertEquals(lines, rows(app, R.id.busline_list));
		assertEquals("市府广场 1路,2路|", rows(app, R.id.favorite_list));

		app.click(R.id.btn_tab_station);
		// Opening the favourite stop and tapping its favourite button again removes it.
		tapRow(app, R.id.favorite_list, 0);
		assertEquals(7, app.waitForPage(7, 3000));
		title(app, 7, R.id.btn_favorite);
		assertEquals("已取消收藏该站点", ShadowToast.getTextOfLatestToast());
		app.back();
		assertEquals(10, app.waitForPage(10, 3000));
		assertEquals("暂无收藏的站点|", rows(app, R.id.favorite_list));

		app.click(R.id.btn_tab_busline);
		// Row 1 is 1路(南站-北站); unfavouriting it leaves two lines.
		tapRow(app, R.id.busline_list, 1);
		assertEquals(8, app.waitForPage(8, 3000));
		assertTrue(TestApp.texts(app.activity.findTitleView(8)).contains("1路"));
		title(app, 8, R.id.btn_favorite);
		assertEquals("已取消收藏该线路", ShadowToast.getTextOfLatestToast());
		app.back();
		assertEquals(10, app.waitForPage(10, 3000));
		assertEquals("2路(市府广场-中街)|1路(北站-南站)|", rows(app, R.id.busline_list));

		// In edit mode, deleting with nothing selected warns, and select all followed by cancel
		// selected clears the selection again.
		title(app, 10, R.id.btn_edit_favorite);
		app.click(R.id.btn_delete_selected);
		assertEquals("请先选择要删除的收藏", ShadowToast.getTextOfLatestToast());
		app.click(R.id.btn_select_all);
		app.click(R.id.btn_cancel_selected);
		app.click(R.id.btn_delete_selected);
		assertEquals("请先选择要删除的收藏", ShadowToast.getTextOfLatestToast());
		// In edit mode a row tap selects the row instead of opening it; deleting row 0 (2路) leaves
		// 1路(北站-南站).
		tapRow(app, R.id.busline_list, 0);
		app.click(R.id.btn_delete_selected);
		confirm(app);
		assertEquals("1路(北站-南站)|", rows(app, R.id.busline_list));
		app.click(R.id.btn_select_all);
		app.click(R.id.btn_delete_selected);
		confirm(app);
		assertEquals("暂无收藏的线路|", rows(app, R.id.busline_list));
		// Leaving edit mode hides the bottom banner.
		title(app, 10, R.id.btn_edit_favorite);
		assertEquals(View.GONE, app.view(R.id.favorite_bottom_banner).getVisibility());
	}

	static void confirm(TestApp app) {
		ShadowDialog.getLatestDialog().findViewById(R.id.v4_dialog_right).performClick();
		app.idle(500);
	}

	static void title(TestApp app, int mode, int id) {
		app.activity.findTitleView(mode).findViewById(id).performClick();
		app.idle(500);
	}

	static String rows(TestApp app, int listId) {
		ListView list = app.view(listId);
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(TestApp.texts(adapter.getView(i, null, list)).replace('\n', ' ').trim()).append('|');
		}
		return out.toString();
	}

	static void tapRow(TestApp app, int listId, int position) {
		ListView list = app.view(listId);
		// Unlike NearbyStopsTest.tapRow, the row comes from the adapter, so any position in the
		// adapter can be tapped.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		app.idle(1000);
	}
}
