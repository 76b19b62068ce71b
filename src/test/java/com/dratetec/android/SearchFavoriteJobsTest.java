package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFavoriteJobsTest {

	@Test
	public void searchLinesAndStations() {
		TestApp app = TestApp.home();
		app.click(R.id.search);
		assertEquals(17, app.waitForPage(17, 3000));

		app.click(R.id.btn_search);
		assertEquals("请输入线路名称", ShadowToast.getTextOfLatestToast());
		app.type(R.id.et_keyword, "2");
		app.click(R.id.btn_search);
		app.idle(1000);
		System.out.println("LINES " + rows(app, R.id.busline_list));
		tapRow(app, R.id.busline_list, 0);
		assertEquals(8, app.waitForPage(8, 3000));
		System.out.println("PAGE8 " + TestApp.texts(app.top().getView()));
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
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		app.idle(1000);
	}
}
