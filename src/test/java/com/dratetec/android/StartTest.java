package com.dratetec.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void laterStartGoesFromSplashToHome() {
		TestApp app = TestApp.launch(false);
		assertEquals(23, app.page());
		assertEquals(1, app.waitForPage(1, 10000));
	}
}
