package com.dratetec.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetec.android.model2.PanelController;
import com.dratetec.stubs.ReplacementServer;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a user does: the replacement server on 127.0.0.1 is the HTTP proxy, MainActivity
 * is opened as from the launcher, and real time passes while the looper idles so that replies from
 * the request threads arrive.
 */
public final class TestApp {
	private static int port;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	private TestApp(ActivityController<MainActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Starts the server (once per sandbox) and points the app's proxy setting at it. */
	public static int server() {
		if (port == 0) {
			try {
				port = ReplacementServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Opens the app; a first start shows the introduction, a later one the splash. */
	public static TestApp launch(boolean firstStart) {
		server();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("phone", 0).edit().putBoolean("firststart", firstStart).commit();
		TestApp app = new TestApp(Robolectric.buildActivity(MainActivity.class).setup());
		app.idle(1500);
		return app;
	}

	/** Opens the app on a later start and waits until the splash has given way to the home page. */
	public static TestApp home() {
		TestApp app = launch(false);
		app.waitForPage(1, 10000);
		return app;
	}

	/** Opens the app as it stands (preferences, proxy setting kept), as a user's next start. */
	public static TestApp open() {
		TestApp app = new TestApp(Robolectric.buildActivity(MainActivity.class).setup());
		app.idle(1500);
		return app;
	}

	/** Leaves the app: the activity is paused, stopped and destroyed. */
	public void close() {
		controller.pause().stop().destroy();
	}

	/** Lets ms of looper time pass, with real time for the request threads. */
	public void idle(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
	}

	/** Idles until the top page has the given mode or the looper time runs out; returns the mode. */
	public int waitForPage(int mode, long ms) {
		for (long t = 0; t < ms && page() != mode; t += 100) {
			idle(100);
		}
		return page();
	}

	public int page() {
		PanelController top = activity.getTopPage();
		return top == null ? -1 : top.getCode();
	}

	public PanelController top() {
		return activity.getTopPage();
	}

	/** A view of the top page, else of the activity (title bar, dialogs are separate windows). */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		View found = top() == null ? null : top().getView().findViewById(id);
		return (T) (found != null ? found : activity.findViewById(id));
	}

	public void click(int id) {
		View v = view(id);
		if (v == null || !v.isShown()) {
			throw new AssertionError("no view shown " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
		idle(500);
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(800);
		// a page that was left and is still drawn over the container
		List<?> drawn = top() == null ? null : ReflectionHelpers.getField(top().getView().getParent(), "mDisappearingChildren");
		if (drawn != null && !drawn.isEmpty()) {
			throw new AssertionError("a page that was left is still drawn");
		}
	}

	/** The texts shown under a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
