/*
 * Checks the start sequence. TestApp.launch(true) is a first start: it shows the introduction on
 * page 26 with the title bar hidden. launch(false) is a later start and opens the splash page 23.
 * From either one the app reaches home page 1, where back asks before finishing.
 */
package com.dratetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsIntroductionThenHomeAndLaterStartsTheSplash() {
		TestApp app = TestApp.launch(true);
		assertEquals(26, app.page());
		View titlebar = app.activity.findViewById(R.id.titlebar);
		assertEquals(View.GONE, titlebar.getVisibility());
		ViewPager pictures = app.view(R.id.ad_viewpager);
		// The enter button must stay hidden on pictures 0 and 1; it is only tapped after moving to
		// picture 2.
		for (int i = 1; i < 3; i++) {
			assertEquals(View.GONE, app.view(R.id.btnin).getVisibility());
			pictures.setCurrentItem(i);
			app.idle(300);
		}
		app.click(R.id.btnin);
		assertEquals(1, app.page());
		assertEquals(View.VISIBLE, titlebar.getVisibility());

		app.close();
		// After a restart the introduction is skipped, and the splash leads to home within 10 s.
		app = TestApp.open();
		assertEquals(23, app.page());
		assertEquals(1, app.waitForPage(1, 10000));
	}

	@Test
	public void laterStartGoesFromSplashToHome() {
		TestApp app = TestApp.launch(false);
		assertEquals(23, app.page());
		// keys are ignored until the countdown shows
		app.back();
		assertEquals(23, app.page());
		assertEquals("5", app.text(R.id.time_count));
		app.click(R.id.skip);
		assertEquals(1, app.page());
		// By the time the splash is skipped, the splash image URL is stored in the cache_adURL
		// preferences.
		assertEquals("http://203.0.113.10/img/splash.png", RuntimeEnvironment.getApplication()
				.getSharedPreferences("cache_adURL", 0).getString("url", null));

		app.back();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.btn_cancel_exit).performClick();
		assertFalse(exit.isShowing());
		assertFalse(app.activity.isFinishing());
		app.back();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_exit).performClick();
		assertTrue(app.activity.isFinishing());
	}
}
