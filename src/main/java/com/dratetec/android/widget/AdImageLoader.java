/*
 * Fetches an image over HTTP and hands it, decoded and optionally cropped, to an ImageCallback.
 * loadImage builds a fresh HttpTask for each URL and gives it an ImageLoadCallback. That callback
 * calls back into decodeBitmap, reads cropToTarget, targetWidth and targetHeight, and posts the
 * result through mainHandler. setTargetSize must therefore run before the response arrives to have
 * any effect.
 */
package com.dratetec.android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.app.http.HttpMethod;
import com.dratetec.android.image.HttpTask;

import java.lang.reflect.Method;

public class AdImageLoader {
	/**
	 * Replaced by each loadImage call and set to null by clear(); setPaused does nothing while it
	 * is null.
	 */
	private HttpTask loader;
	 ImageCallback callback; 
	
	boolean cropToTarget = false;
	int targetWidth;
	int targetHeight;
	
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so deliveries run
	 * on the thread that created this loader.
	 */
	Handler mainHandler = new Handler();
	
	public AdImageLoader(ImageCallback callback) {
		this.callback = callback; 
	}
	
	public void clear() {
		loader = null;
	}
	
	public void setTargetSize(boolean crop, int w, int h) {
		cropToTarget = crop;
		targetWidth = w;
		targetHeight = h;
	}
	
	public void loadImage(String url) {
		loader = new HttpTask(callback.getContext());
		loader.setOptions(true, 1);
		loader.setUrl(url, HttpMethod.GET);
		loader.setCallback(new ImageLoadCallback(this));
		loader.start();
	}
	
	public void setPaused(boolean paused) {
		if (this.loader != null) {
			this.loader.setPaused(paused);
		}
	}
	
	/**
	 * Returns null when the bytes cannot be decoded, since decodeByteArray then gives null and the
	 * reflective call throws. It also returns null on OutOfMemoryError. A sampleSize of 2 decodes
	 * at half width and half height.
	 */
	final Drawable decodeBitmap(byte[] bytes, int sampleSize) {
		Drawable loaded = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
			// Do some reflection to grab the density setter
			try {
				// If the method cannot be found or invoked, the bitmap keeps its default density.
				Method density = bitmap.getClass().getMethod("setDensity", int.class);
				if (density != null) {
					// DENSITY_NONE leaves the bitmap unscaled when drawn.
					density.invoke(bitmap, Bitmap.DENSITY_NONE);
				}
			} catch (Exception ee) {
			}
			loaded = new BitmapDrawable(bitmap);
		} catch (OutOfMemoryError ee) {
		} catch (Exception ee) {
		}
		return loaded;
	}
}
