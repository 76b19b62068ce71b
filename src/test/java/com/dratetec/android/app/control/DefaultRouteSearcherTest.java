/*
 * Checks DefaultRouteSearcher's asynchronous answers. A PageListener records each answer's request
 * id, state and data in three parallel lists. answer() requires that nothing arrives during the
 * search call itself and exactly one answer arrives once the main looper is idled.
 */
package com.dratetec.android.app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratetec.android.model2.PageListener;
import com.dratetec.android.model2.RecordData;
import com.dratetec.stubs.BusData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultRouteSearcherTest {
	private final List<Integer> ids = new ArrayList<Integer>();
	private final List<Integer> states = new ArrayList<Integer>();
	private final List<RecordData> results = new ArrayList<RecordData>();
	private DefaultRouteSearcher searcher;
	private BusData.Line line;

	@Before
	public void setUp() {
		searcher = new DefaultRouteSearcher();
		searcher.setListener(new PageListener() {
			public void onActionPerformed(int requestId, int state, RecordData data) {
				ids.add(requestId);
				states.add(state);
				results.add(data);
			}

			public void onActionCancelled(int requestId, int state, RecordData data) {
			}
		});
		// The first line of the stub BusData serves as a known line.
		line = BusData.get().lines.get(0);
	}

	private void answer() {
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
	}

	@Test
	public void unknownLineFails() {
		searcher.searchBusLine(6, "沈阳", "no-such-line");
		answer();
		assertEquals(-1, (int) states.get(0));
		assertEquals("没有搜索到相关信息！", results.get(0).getUrl());
	}

	@Test
	public void releasedSearcherDropsPendingAnswersAndStillSearches() {
		searcher.searchBusLine(11, "沈阳", line.uid);
		// Release happens before the looper runs, so the answer to request 11 is expected to be
		// dropped. Request 12 must still be answered, with state 0.
		searcher.release();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		searcher.searchBusLine(12, "沈阳", line.uid);
		answer();
		assertEquals(12, (int) ids.get(0));
		assertEquals(0, (int) states.get(0));
	}
}
