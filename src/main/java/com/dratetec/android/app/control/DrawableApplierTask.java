/*
 * Applies a decoded drawable to the target view of the request held by an ImageLoadCallback, which
 * posts it to the loader's handler after caching the drawable. A missing or recycled bitmap leaves
 * the view untouched. Otherwise the image is set and the view redrawn, and the loader callback
 * gets onLoaded(true) only when the request sets notifyDone.
 */
package com.dratetec.android.app.control;

import android.graphics.drawable.BitmapDrawable;

class DrawableApplierTask implements Runnable {
   final ImageLoadCallback owner;
   final BitmapDrawable drawable;

   DrawableApplierTask(ImageLoadCallback callback, BitmapDrawable drawable) {
      this.owner = callback;
      this.drawable = drawable;
   }

   @Override
   public void run() {
      if (this.drawable != null && this.drawable.getBitmap() != null && !this.drawable.getBitmap().isRecycled()) {
         if (this.owner.request.target instanceof MyImageView) {
            ((MyImageView)this.owner.request.target).setFinishGet(true);
         }

         if (this.owner.request.loader.clearBackground) {
            this.owner.request.target.setBackgroundDrawable(null);
         }

         this.owner.request.target.setImageDrawable(this.drawable);
         this.owner.request.target.refreshDrawableState();
         this.owner.request.target.postInvalidate();
         if (this.owner.request.loader.callback != null && this.owner.request.notifyDone) {
            this.owner.request.loader.callback.onLoaded(true);
         }

      }
   }
}
