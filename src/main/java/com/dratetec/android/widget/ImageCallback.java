package com.dratetec.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Receives images from AdImageLoader: supplies the Context for its HTTP task and is handed each
 * drawable through onImageReady.
 */
public interface ImageCallback {
	public void onImageReady(Drawable d);
	public void onClear();
	public Context getContext();
}
