/*
 * Callbacks through which a web view reports page start and finish, errors, size changes, refresh
 * start and end and custom web events, plus calls for showing, hiding, removing and refreshing
 * views and for setting a state.
 */
package com.dratetec.android.widget;

import android.view.View;

public interface WebChangedListener {
	public void clearViews();

	public void removeView(View child);

	public void onSizeChanged(View view, int w, int h,
			int oldw, int oldh);

	public void onReceivedError(View view, int errorCode, String failingUrl);

	/**
	 * Varargs, so callers may pass any number of strings, including none.
	 */
	public void onWebEvent(View view, int cmd, String... params);

	public void onPageStarted(View view, String url);

	public void setState(View view, boolean checked, int state);

	public void refresh();

	public void hideView(View view);

	public void onPageFinished(View view, String url);

	public void show();

	public void onRefreshStarted(View view);

	public void onRefreshEnded(View view);
}
