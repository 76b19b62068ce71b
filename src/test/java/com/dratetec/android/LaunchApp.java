/*
 * Launches the app in Robolectric against the replacement server and reports its first screen
 * rather than asserting app behaviour. launch() starts the server with port 0 and uses the port it
 * returns, routes HTTP through it as a proxy, builds MainActivity, and lets both virtual and real
 * time pass. It then prints the visible texts of the window and of any showing dialog, and saves a
 * PNG drawing of the window. collectTexts walks the view tree depth first and uses isCovered to
 * skip children that lie under later siblings with backgrounds.
 */
package com.dratetec.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.stubs.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the app's launcher. Starts the replacement server, opens MainActivity as a user
 * does, prints the visible texts of the first screen and writes a PNG of it (-Dshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		int port = ReplacementServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen is built one second after the first resume; replies come from the
		// server's threads, so real time passes too.
		for (int i = 0; i < 20; i++) {
			// Twenty rounds give two seconds of looper time and about one second of real sleep.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}

		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		// A showing dialog has its own window, so its texts are collected separately from its own
		// decor view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.append("\n  [dialog]");
			collectTexts(dialog.getWindow().getDecorView(), texts);
		}
		// The top page is described by its code and its listener's class name, or as none when no
		// page is open.
		System.out.println("LaunchApp: first screen of " + activity.getString(R.string.app_name)
				+ " (server on 127.0.0.1:" + port + "), page "
				+ (activity.getTopPage() == null ? "none" : activity.getTopPage().getCode() + " "
						+ activity.getTopPage().getListener().getClass().getSimpleName())
				+ ":" + texts);

		// A decor view that has not been laid out reports 0, so the picture falls back to 320 x
		// 470.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 320;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 470;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The shot.png system property chooses the file. Parent directories are created first so
		// that FileOutputStream can open it.
		File png = new File(System.getProperty("shot.png", "target/first-screen.png"));
		if (png.getAbsoluteFile().getParentFile() != null) {
			png.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			// compress returns false when the PNG cannot be written, and that fails the run.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("LaunchApp: screenshot " + png.getAbsolutePath() + " (" + width + "x"
				+ height + ")");
	}

	/** A child lies under later shown siblings with backgrounds that together span it. */
	private static boolean isCovered(ViewGroup group, int index) {
		View child = group.getChildAt(index);
		// Starts from the child's rectangle in its parent's coordinates and subtracts the bounds
		// of each later, shown sibling that has a background, because later children draw on top.
		// For a 100x100 child under two 100x50 siblings stacked to fill it, nothing is left, so
		// the child counts as covered.
		Region left = new Region(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		for (int j = index + 1; j < group.getChildCount(); j++) {
			View over = group.getChildAt(j);
			if (over.isShown() && over.getBackground() != null) {
				left.op(over.getLeft(), over.getTop(), over.getRight(), over.getBottom(),
						Region.Op.DIFFERENCE);
			}
		}
		return left.isEmpty();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden view adds nothing, and neither does any view in its subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				// Each non-blank text is trimmed and flattened to a single indented line.
				texts.append("\n  ").append(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Covered children are skipped along with their subtrees, so texts behind a
				// full-size sibling are not printed.
				if (!isCovered(group, i)) {
					collectTexts(group.getChildAt(i), texts);
				}
			}
		}
	}
}
