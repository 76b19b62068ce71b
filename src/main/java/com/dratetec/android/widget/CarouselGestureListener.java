/*
 * Turns gestures detected on a CarouselView into scrolling, zoom and listener calls by writing
 * straight to the view's package-private fields. When zoom is allowed, the selected child is cast
 * to ZoomImageView and gets the first chance at pans and flings; the carousel moves only when the
 * image does not take them. Drags move the view at once through scrollBy. Flings start the shared
 * scroller, which CarouselView.computeScroll then plays out.
 */
package com.dratetec.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CarouselGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CarouselView owner;
	
	CarouselGestureListener(CarouselView parent) {
		owner = parent;
	}
	
		/**
		 * Stops auto-scroll and any running scroll when a gesture starts
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			owner.autoScrollAllowed = false;
			owner.autoScrollHandler.removeMessages(0);

			owner.userScrolling = false;
			owner.flinging = false;
			if (!owner.scroller.isFinished()) {
				owner.scroller.abortAnimation();
			}
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A zoomed image is panned before the carousel itself scrolls
			if (owner.allowZoom) {
				ZoomImageView view = (ZoomImageView)owner.getChildAt(owner.selectedIndex);
				// The image pans only if it can move that way and the carousel already sits on the
				// selected item (tryAlignToSelected returns false); otherwise the carousel scrolls
				// horizontally instead.
				if (view.canScrollHorizontal(distanceX,  distanceY) && !owner.tryAlignToSelected(distanceX < 0)) {
					view.panImage((int)distanceX,  (int)distanceY);
					return true;
				}
				// Even when the carousel takes the horizontal part, the vertical part of the drag
				// still pans the image.
				view.panImage(0.0F,  (int)distanceY);
			}
				
			owner.userScrolling = true;
			owner.scrollBy((int)distanceX, 0);
			
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (owner.allowZoom) {
				ZoomImageView view = (ZoomImageView)owner.getChildAt(owner.selectedIndex);
				view.toggleZoom();
			}
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			if (owner.listener != null) {
				// Reports the currently selected index, not the position of the tap.
				owner.listener.onItemSelected(owner, owner.selectedIndex);
			}
			return super.onSingleTapUp(event);
		}
		
		@Override
		public void onLongPress(MotionEvent event) {
			// This fires only while a finger is held past the long-press timeout, so plain taps are
			// not reported here.
			if (owner.listener != null) {
				owner.listener.onItemLongPressed(owner,  owner.selectedIndex);
			}
			super.onLongPress(event);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (owner.allowZoom) {
				ZoomImageView view = (ZoomImageView)owner.getChildAt(owner.selectedIndex);
				// Velocities are negated to match the distance sign convention used by
				// canScrollHorizontal in onScroll.
				if (view.canScrollHorizontal(-velocityX, -velocityY)) {
					view.fling(velocityX, velocityY);
					return false;
				}
			}
			
			owner.flinging = true;
			owner.scrollLastX = 0;
			// The fling starts from 0 because computeScroll applies only the change from
			// scrollLastX. The velocity is negated and halved, so a leftward fling of -3000 px/s
			// scrolls toward later items at 1500, within ±8000 px.
			owner.scroller.fling(owner.scrollLastX, 0, (int) -velocityX / 2, 0,
					-8000, 8000, 0, 0);
			owner.postInvalidate();
			
			return false;
		}
		
}
