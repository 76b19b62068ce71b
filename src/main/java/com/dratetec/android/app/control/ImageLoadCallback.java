/*
 * Handles the HTTP response for one image load request. It decodes the bytes into a
 * BitmapDrawable, caches it on disk or in memory under the request URL, and clears the request's
 * pending entry. It then hands the drawable to a DrawableApplierTask on the loader's handler.
 * Headers are ignored.
 */
package com.dratetec.android.app.control;

import android.graphics.drawable.BitmapDrawable;

import com.app.http.HttpRequestTask.HttpCallback;

import org.apache.http.Header;

class ImageLoadCallback implements HttpCallback {
   final ImageLoader.LoadRequest request;

   ImageLoadCallback(ImageLoader.LoadRequest request) {
      this.request = request;
   }

   @Override
   public void onHeaders(Header[] headers, String url) {
   }

   @Override
   public void onResponse(int code, String message, byte[] data) {
      try {
         if(data != null) {
            BitmapDrawable drawable = null;

            // Null data or a decoding failure leaves drawable null, so nothing is cached or shown
            // and the pending entry is not removed.
            try {
               drawable = (BitmapDrawable)ImageLoader.decodeBytes(data, 1);
            } catch (Exception ignored) {
            }

            if(drawable != null) {
               if(this.request.cacheToDisk) {
                  DrawableCache.putDisk(this.request.url, drawable);
               } else {
                  DrawableCache.putMemory(this.request.url, drawable);
               }

               ImageLoader.removePending(this.request.loader, this.request.url);
               if(this.request.target != null) {
                  // Apply the decoded image on the UI thread
                  this.request.loader.handler.post(new DrawableApplierTask(this, drawable));
                  return;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
