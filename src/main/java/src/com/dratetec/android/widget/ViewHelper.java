package com.dratetec.android.widget;

import android.view.View;

public interface ViewHelper {
	public void clearViews();

	public void removeView2(View child);

	/**
	 * Edge order is left, top, right, bottom, as in View.layout.
	 */
	public void layoutView(View view, int left, int top,
			int right, int bottom);

	public void setText(View root, int id, String text);

	/**
	 * Varargs, so callers may pass any number of strings, including none.
	 */
	public void setTexts(View root, int id, String... text);

	public void setLabel(View view, String text);

	public void setState(View view, boolean checked, int state);

	public void refresh();

	public void hideView(View view);

	public void setTag(View view, String text);

	public void show();

	public void showView(View view);

	public void dismissView(View view);
}
