/*
 * Drives the carousel's auto-advance. Each message selects the next child, wrapping to 0 after the
 * last, and re-posts itself after autoScrollInterval, so the loop stops once autoScroll or
 * autoScrollAllowed is false.
 */
package com.dratetec.android.widget;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
	final CarouselView owner;
	
	AutoScrollHandler(CarouselView v) {
		this.owner = v;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.autoScroll && owner.autoScrollAllowed) {
			int nextIndex = owner.selectedIndex + 1;
			if (owner.selectedIndex + 1 >= owner.getChildCount()) {
				nextIndex = 0;
			}
			owner.setSelection(nextIndex);
			owner.autoScrollHandler.sendEmptyMessageDelayed(0, owner.autoScrollInterval);
		}
	}
}
