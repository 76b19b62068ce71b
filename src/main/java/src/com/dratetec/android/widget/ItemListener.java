/*
 * Callbacks for raw touches, item selection, moves and long presses on a CarouselView, plus
 * vertical scrolling.
 */
package com.dratetec.android.widget;

import android.view.MotionEvent;

public interface ItemListener
{
	boolean onTouch(MotionEvent event);

	void onItemSelected(CarouselView parent, int position);

	void onItemMoved(CarouselView parent, int from, int to);

	void onItemLongPressed(CarouselView parent, int position);

	void onVerticalScroll();
}
