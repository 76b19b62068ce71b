package com.dratetec.android.widget;

import android.os.Handler;
import android.os.Message;

class BrowserScrollHandler extends Handler {
	final ImageBrowser owner;

	BrowserScrollHandler(ImageBrowser browser) {
		this.owner = browser;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.autoScrollEnabled && owner.isAutoScrollReady) {
			int nextIndex = owner.selectedPosition + 1;
			if (nextIndex >= owner.getChildCount()) {
				nextIndex = 0;
			}
			owner.setSelection(nextIndex);
			owner.autoScrollHandler.sendEmptyMessageDelayed(0, owner.autoScrollInterval);
		}
	}
}
