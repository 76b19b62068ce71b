/*
 * Checks that every page mode builds visible views and a title bar, and that the home banner
 * carousel advances by itself. Each mode from 1 to 36 except 2 is created through the activity and
 * laid out at 480×800 so that its views get real sizes. shown counts visible, sized views
 * recursively, and find returns the first view of a type in depth-first order.
 */
package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dratetec.android.model2.PanelController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageResourcesTest {

	@Test
	public void everyPageModeInflatesAndShowsItsViews() {
		TestApp app = TestApp.home();
		String home = TestApp.texts(app.top().getView());
		assertTrue(home, home.contains("实时公交") && home.contains("我要去") && home.contains("公告栏"));
		for (int mode = 1; mode <= 36; mode++) {
			// Mode 2, the map page that btn_map opens in RealtimeJobsTest, is left out of this
			// loop.
			if (mode == 2) {
				continue;
			}
			// the home page is the one on screen: its carousel fragment is made once
			PanelController page = mode == 1 ? app.top() : app.activity.createPage(mode);
			assertEquals(mode, page.getCode());
			View view = page.getView();
			// Exact 480×800 specs give views a real size; without layout every width and height is
			// 0, and shown would count only WebViews.
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 480, 800);
			// More than one shown view means the root and at least one view under it are visible
			// with a size.
			assertTrue("mode " + mode, shown(view) > 1);
			View title = app.activity.findTitleView(mode);
			assertNotNull("title of mode " + mode, title);
			assertTrue("title of mode " + mode, ((ViewGroup) title).getChildCount() > 0);
		}
	}

	@Test
	public void homeCarouselMovesToTheNextBanner() {
		TestApp app = TestApp.home();
		app.idle(2000);
		ViewPager pager = find(app.top().getView(), ViewPager.class);
		// The adapter holds two items beyond the banners. Subtracting one from the current item
		// and wrapping modulo banners gives the banner index: with 3 banners, item 1 is banner 0,
		// item 4 is banner 0 again, and item 0 is banner 2.
		int banners = pager.getAdapter().getCount() - 2;
		assertTrue(banners > 1);
		int before = (pager.getCurrentItem() - 1 + banners) % banners;
		// Four more seconds must move the carousel on by exactly one banner.
		app.idle(4000);
		assertEquals((before + 1) % banners, (pager.getCurrentItem() - 1 + banners) % banners);
	}

	/** The number of views under view that are visible with a size (Robolectric's WebView takes none). */
	private static int shown(View view) {
		int n = view.getVisibility() == View.VISIBLE
				&& (view.getWidth() > 0 && view.getHeight() > 0 || view instanceof WebView) ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += shown(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}

	/**
	 * Depth-first: returns view itself if it matches, otherwise the first match among its children
	 * in child order, or null.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
