/*
 * Runnable posted to the loader's Handler that hands one drawable to the owning AdImageLoader's
 * ImageCallback, so onImageReady runs on that Handler's thread.
 */
package com.dratetec.android.widget;

import android.graphics.drawable.BitmapDrawable;

class DrawableDelivery implements Runnable {
	final BitmapDrawable drawable;
	final ImageLoadCallback parent;

	DrawableDelivery(ImageLoadCallback parent,BitmapDrawable drawable) {
		this.parent = parent;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		parent.owner.callback.onImageReady(drawable);
	}
}
