/*
 * Handles the HTTP response for one AdImageLoader request. It decodes any non-null body at full
 * size, ignoring status and message, optionally crops it into a small bitmap, and posts it as a
 * DrawableDelivery through the loader's Handler. A failed decode produces no callback, and a
 * failed crop delivers the uncropped image.
 */
package com.dratetec.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.dratetec.android.image.HttpTask;

class ImageLoadCallback extends HttpTask.EmptyCallback {
	final AdImageLoader owner;
	
	ImageLoadCallback(AdImageLoader parent) {
		owner = parent;
	}
	
	@Override
	public void onResponse(int status, String msg, byte[] data) {

		if (data != null) {
			try {
				BitmapDrawable drawable = null;
				try {
					// Null when decodeBitmap could not decode the bytes.
					drawable = (BitmapDrawable) owner.decodeBitmap(data, 1);
				} catch (Exception e) {
				}
				
				if (drawable != null) {
					if (owner.cropToTarget) {
						// Crop the image to the target size
						try {
							int targetWidth = owner.targetWidth;
							int targetHeight = owner.targetHeight;
							int xOffset = 45;
							
							// An image wider than 120 px is cut to 105x105 starting at (50, 10).
							// Otherwise the target size is cut starting at (45, 10).
							if (drawable.getIntrinsicWidth() > 120) {
								targetWidth = 105; 
								targetHeight = 105;
								xOffset = 50;
							}
							// A zero or negative target size makes createBitmap throw, which
							// leaves the uncropped drawable.
							Bitmap bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bmp);
	
							// Shifting by the negative offset puts the image's point (xOffset, 10)
							// at the new bitmap's origin.
							canvas.translate(-xOffset, -10);
							drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
							drawable.draw(canvas);
	
							drawable = new BitmapDrawable(bmp);
						} catch (Exception e) {
							
						}
					}
					if(owner.callback != null){
						owner.mainHandler.post(new DrawableDelivery(this,
								drawable));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
