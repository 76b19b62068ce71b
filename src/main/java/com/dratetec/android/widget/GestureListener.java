package com.dratetec.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageBrowser owner;

	GestureListener(ImageBrowser parent) {
		owner = parent;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		owner.isAutoScrollReady = false;
		owner.autoScrollHandler.removeMessages(0);
		owner.isScrolling = false;
		if (!owner.scroller.isFinished()) {
			owner.scroller.abortAnimation();
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (owner.allowZoom) {
			ZoomImageView view = (ZoomImageView) owner.getChildAt(owner.selectedPosition);
			if (view.canScrollHorizontal(distanceX, distanceY)
					&& !ImageBrowser.scrollBrowserBackToBounds(owner, distanceX < 0)) {
				view.scrollVertical((int) distanceX, (int) distanceY);
				return true;
			}
			view.scrollVertical(0.0F, (int) distanceY);
		}
		owner.isScrolling = true;
		owner.scrollBy((int) distanceX, 0);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (owner.allowZoom) {
			ZoomImageView view = (ZoomImageView) owner.getChildAt(owner.selectedPosition);
			if (view.canScrollHorizontal(-velocityX, -velocityY)) {
				view.fling(velocityX, velocityY);
				return false;
			}
		}
		owner.snapPending = true;
		owner.lastScrollX = 0;
		owner.scroller.fling(owner.lastScrollX, 0, (int) -velocityX / 2, 0, -8000, 8000, 0, 0);
		owner.postInvalidate();
		return false;
	}
}
