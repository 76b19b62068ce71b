package com.dratetec.android.widget;

import android.view.MotionEvent;

public interface OnImageChangedListener {
	void onImageChanged(ImageBrowser browser, int oldPosition, int newPosition);

	void onTouch(MotionEvent event);

	void onVerticalScroll();
}
